/*
 * Helpers shared by the tests: reading what the app saved to shared preferences, building
 * countdowns, launching the sessions screen, clearing static app and event bus state between
 * tests, and driving Robolectric's paused main looper. Each gesture helper (dialog button, action
 * mode item) ends by idling the main looper, so work the gesture posted has run before the test
 * asserts. resetAppState belongs before each test, since the state it clears would otherwise carry
 * over from the last one.
 */
package com.lannevo.complextimer

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.timer.SessionsHelper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.timer.AppState
import app.timer.Countdown
import app.timer.EventBuses
import app.timer.Session
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.time.Duration

// What the tests share: a clean process state, and the user's gestures on screens and dialogs.

const val PREFS = "com.lannevo.complextimer.SHARED_PREFS"

fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

/**
 * With no sessions saved, the app's own parser gets the empty array "[]" in place of a missing
 * value.
 */
fun savedSessions(): List<Session> =
    SessionsHelper.readSessions(ByteArrayInputStream(prefs().getString("com.lannevo.complextimer.SHARED_SESSIONS", "[]")!!.toByteArray()))

fun countdown(label: String, seconds: Int) = Countdown().apply { this.label = label; setSeconds(seconds) }

// The launcher, as the user opens the app.
fun launchSessions(): ActSessions = Robolectric.buildActivity(ActSessions::class.java).setup().visible().get().also { idle() }

// The app keeps its state in statics, which outlive a test.
fun resetAppState() {
    AppState.sessions.clear()
    AppState.currentSession = null
    AppState.selectedSegment = null
    AppState.searchQuery = ""
    // The buses outlive a test. One whose last delivery to the main thread was dropped with the
    // looper at the end of an earlier test waits for it forever: set its delivery going again.
    for (bus in listOf(EventBuses.lifecycleBus, EventBuses.foregroundBus)) {
        (EventBus::class.java.getDeclaredField("mainThreadPoster").apply { isAccessible = true }.get(bus) as Handler).sendEmptyMessage(0)
    }
    // Runs the messages just sent, so each bus hands over what was stuck before the test begins.
    idle()
    // FileProvider keeps the folders of the first test that used it.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}

fun idle(millis: Long = 0) {
    // With a positive millis the paused clock moves forward that far, running every message due by
    // then; with 0 only messages already due run and the clock stays.
    if (millis > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)) else shadowOf(Looper.getMainLooper()).idle()
}

// For work the app does off the main thread (filtering).
fun waitFor(done: () -> Boolean) = repeat(50) { if (!done()) { Thread.sleep(20); idle() } }

fun RecyclerView.row(position: Int): View {
    // Without a measure and layout at a fixed size no rows are bound and the view holder lookup
    // gives null; a 480 by 2000 pixel frame binds rows from the top, so position must be among
    // those that fit.
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, 2000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Throws ClassCastException when the last dialog shown is not an AlertDialog.
 */
fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

fun Dialog.clickButton(which: Int) {
    (this as AlertDialog).getButton(which).performClick()
    idle()
}

/**
 * Null when no snackbar is showing in this activity's window.
 */
fun Activity.snackbarText(): String? = window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

fun Activity.clickMenu(id: Int) = shadowOf(this).clickMenuItem(id)

// What tapping an item of the contextual action bar does.
fun androidx.appcompat.view.ActionMode.clickItem(id: Int) {
    menu.performIdentifierAction(id, 0)
    idle()
}

/**
 * Each call takes one intent off Robolectric's queue of started activities, so two calls read two
 * different starts.
 */
fun Activity.nextStarted() = shadowOf(this).nextStartedActivity
