/*
 * Packs several small callbacks into one class: the branch number fixed at construction selects
 * which body runs and how receiver is cast. The no-argument form runs an action or iterates an
 * array. The one-argument form opens the countdown editor for a segment, jumps the service to an
 * index, formats a countdown, tints a notification background or describes a descriptor element.
 */
package app.timer

import android.content.Intent
import android.content.res.Configuration
import com.lannevo.complextimer.ActCountdownEdition
import com.lannevo.complextimer.ActSessionEdition
import com.lannevo.complextimer.ActUnrolledList
import com.lannevo.complextimer.ChronoService
import com.lannevo.complextimer.customviews.MaximizedCountdown
import com.lannevo.complextimer.customviews.SlidingNotification
import java.util.Locale
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

// Several lambda bodies in one class; branch selects which one runs.
class LambdaGroup(val branch: Int, val receiver: Any) : Lambda<Any?>(1), Function0<Any?>, Function1<Any?, Any?> {
    /**
     * Branches 1 and 2 run an action; any other branch iterates the receiver as an array.
     */
    override fun invoke(): Any? = when (branch) {
        // Branches 1 and 2 share invokeAction, which picks the receiver's action by branch again.
        1 -> run { invokeAction() }
        2 -> run { invokeAction() }
        else -> run { (receiver as Array<*>).iterator() }
    }

    /**
     * A p1 that is not a Number throws ClassCastException before anything runs.
     */
    override fun invoke(p1: Any?): Any? = when (branch) {
        // Branch 0 takes a Segment argument and an ActSessionEdition receiver; other types throw
        // ClassCastException.
        0 -> run {
            val segment = p1 as Segment
            val activity = receiver as ActSessionEdition
            // The selection is stored for every segment, but only a Countdown opens the editor.
            AppState.selectedSegment = segment
            if (segment is Countdown) {
                activity.startActivity(Intent(activity, ActCountdownEdition::class.java))
            }
            Unit
        }
        1 -> run { invokeWithValue((p1 as Number).toInt()) }
        2 -> run { invokeWithValue((p1 as Number).toInt()) }
        3 -> run { invokeWithValue((p1 as Number).toInt()) }
        // Branch 4 and every higher branch describe an element, so their receiver must be a
        // SerialDescriptor.
        4 -> run { elementDescription((p1 as Number).toInt()) }
        else -> run { elementDescription((p1 as Number).toInt()) }
    }

    /**
     * Entries are formatted as "<element name>: <element serial name>" of a descriptor.
     */
    fun elementDescription(index: Int): String =
        (receiver as SerialDescriptor).let { k -> k.getElementName(index) + ": " + k.getElementDescriptor(index).serialName }

    fun invokeAction() {
        when (branch) {
            // Branch 1 recomputes the session's total duration; every other branch, including 2,
            // calls ChronoService.abortService with the two labels.
            1 -> (receiver as ActSessionEdition).updateTotalDuration()
            else -> (receiver as ChronoService).abortService("notificationHelper", "updateNotification")
        }
    }

    fun invokeWithValue(value: Int) {
        when (branch) {
            1 -> {
                val activity = receiver as ActUnrolledList
                // The action and extra keys must match the strings ChronoService.onStartCommand
                // compares; a missing index is read there as 0.
                val intent = Intent(activity, ChronoService::class.java)
                    .setAction("com.lannevo.complextimer.SERVICE_ACTION_GOTO_INDEX")
                    .putExtra("com.lannevo.complextimer.EXTRA_PARAM_INDEX", value)
                // startService hands the intent to the service, starting the service first if it
                // is not running.
                activity.startService(intent)
            }
            2 -> {
                val countdown = receiver as MaximizedCountdown
                val orientation = countdown.resources.configuration.orientation
                // For value 3725: hours 1, minutes 2, seconds 5, so landscape shows "1:02:05" and
                // portrait "1:02\n05".
                val hours = value / 3600
                // Taking % 3600 first drops the whole hours, so minutes stay within 0 to 59.
                val minutes = value % 3600 / 60
                // Kotlin's % keeps the sign, so a negative value gives a negative seconds field:
                // -5 prints as -5.
                val seconds = value % 60
                // Exactly 3600 already takes the hours form, which is 1:00:00 in landscape.
                val text = if (value >= 3600) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
                    } else {
                        // Portrait puts the seconds on a second line to keep the text narrow.
                        String.format(Locale.getDefault(), "%d:%02d\n%02d", hours, minutes, seconds)
                    }
                } else if (value < 60) {
                    // Under a minute only the seconds are shown: 42 becomes "42", 7 becomes "07".
                    String.format(Locale.getDefault(), "%02d", seconds)
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Example: 125 seconds shows 02:05 in landscape and 02 over 05 in portrait.
                    String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
                } else {
                    String.format(Locale.getDefault(), "%02d\n%02d", minutes, seconds)
                }
                countdown.setText(text)
            }
            else -> (receiver as SlidingNotification).binding.backgroundView.setBackgroundColor(value)
        }
    }
}
