/*
 * Routes the system back press to the owning screen: kind 1 casts the activity to ActCountdown and
 * leaves the session, and any other kind casts it to ActSessionEdition and exits the editor.
 * Passing true makes the callback enabled from the start, so it takes every back press while it is
 * registered.
 */
package app.timer

import androidx.activity.OnBackPressedCallback
import com.lannevo.complextimer.ActCountdown
import com.lannevo.complextimer.ActSessionEdition

// The screens' back handlers; kind selects whose: 1 ActCountdown, 2 ActSessionEdition.
class ScreenBackCallback(val activity: Any, val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (kind) {
            1 -> (activity as ActCountdown).leaveSession()
            else -> (activity as ActSessionEdition).exitEditor()
        }
    }
}
