/*
 * Drives the sessions list screen under Robolectric. It covers the first-launch samples and their
 * sort order, search, the add button, and running a session. It also covers the action-mode copy,
 * edit, delete and share commands, backup and restore through document pickers, importing a shared
 * file, the settings link and the tutorial. Every test resets AppState first, then launches the
 * screen and acts through views, menu items and dialogs. Results are read back from AppState, the
 * adapter's items, the intents the screen started and the saved preferences. Started intents are
 * only inspected, except for the settings and import activities, which the tests build explicitly.
 */
package com.lannevo.complextimer

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import app.timer.SessionsHelper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.timer.AppState
import app.timer.Countdown
import app.timer.Session
import app.timer.SessionsOrder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionsListTest {
    @Before
    fun setUp() = resetAppState()

    /**
     * Row indexes in the tests follow the order shown in this RecyclerView.
     */
    private fun ActSessions.list() = findViewById<RecyclerView>(R.id.sessionsRvsessions)

    private fun names() = AppState.sessions.map { it.name }

    @Test
    fun firstLaunchListsTheSamplesAndTheOrderIsKept() {
        // Unparseable saved data must not stop the samples from being listed on first launch.
        prefs().edit().putString("com.lannevo.complextimer.SHARED_SESSIONS", "not sessions").commit()
        val activity = launchSessions()
        assertEquals(listOf("4x5 x10\" :5\"/1'", "Sets with 3 min pauses"), names())
        val row = activity.list().row(0)
        assertEquals("Intermittent dead hangs", row.findViewById<TextView>(R.id.sessionsItemTvDescription).text.toString())
        // 08:05 is the first sample's 485 s total: 5 s prepare, 4 × 5 × 15 s of work and pause,
        // and three 60 s pauses.
        assertEquals("08:05", row.findViewById<TextView>(R.id.sessionsItemTvDuration).text.toString())

        // Making the second sample 1000 ms newer moves it to the top once the list is sorted by
        // timestamp, newest first.
        AppState.sessions[1].startTime = AppState.sessions[0].startTime + 1000
        activity.clickMenu(R.id.sessions_menu_order_timestamp)
        assertEquals("Sets with 3 min pauses", names()[0])
        // The menu offers only the order not in use. The choice is stored as 1 and comes back on
        // the next launch.
        assertTrue(activity.nameMenuItem.isVisible)
        assertFalse(activity.timestampMenuItem.isVisible)
        assertEquals(1, prefs().getInt("com.lannevo.complextimer.SHARED_SESSIONS_ORDER", 0))
        activity.finish()
        val again = launchSessions()
        assertEquals(SessionsOrder.TIMESTAMP, AppState.sessionsOrder)
        again.clickMenu(R.id.sessions_menu_order_name)
        assertEquals("4x5 x10\" :5\"/1'", names()[0])
    }

    @Test
    fun searchFiltersTheList() {
        val activity = launchSessions()
        activity.searchView.setQuery("3 min", false)
        // The test waits until the adapter holds the filtered count instead of asserting right
        // after setting the query.
        waitFor { activity.sessionsAdapter.items.size == 1 }
        assertEquals(listOf("Sets with 3 min pauses"), activity.sessionsAdapter.items.map { (it as Session).name })
        activity.searchView.setQuery("", false)
        waitFor { activity.sessionsAdapter.items.size == 2 }
        // Clearing the query brings back both samples, in the adapter and in the RecyclerView.
        assertEquals(2, activity.list().adapter!!.itemCount)
    }

    @Test
    fun addButtonAddsASessionAndOpensTheEditor() {
        val activity = launchSessions()
        activity.sessionsFab.performClick()
        // The new session is added before the editor opens. It becomes the current session and
        // starts with one 60 s countdown.
        assertEquals(3, AppState.sessions.size)
        val started = activity.nextStarted()
        assertEquals(ActSessionEdition::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("com.lannevo.complextimer.EXTRA_CALLED_FROM_SESSIONS", false))
        assertEquals(60, (AppState.currentSession!!.root.segments[0] as Countdown).seconds)
    }

    @Test
    fun tappingASessionRunsItAndTheStartButtonRunsItAtOnce() {
        // The start-now icon shows only when this preference is set. A plain row tap opens the
        // countdown screen without the start-now flag.
        prefs().edit().putBoolean("com.lannevo.complextimer.SHARED_SHOW_STARTNOW_BUTTON", true).commit()
        val activity = launchSessions()
        activity.list().row(0).performClick()
        var started = activity.nextStarted()
        assertEquals(ActCountdown::class.java.name, started.component!!.className)
        assertFalse(started.getBooleanExtra("com.lannevo.complextimer.EXTRA_START_NOW", false))
        assertEquals(AppState.sessions[0], AppState.currentSession)

        val play = activity.list().row(1).findViewById<View>(R.id.sessionsItemIvPlay)
        assertEquals(View.VISIBLE, play.visibility)
        play.performClick()
        started = activity.nextStarted()
        assertTrue(started.getBooleanExtra("com.lannevo.complextimer.EXTRA_START_NOW", false))
    }

    @Test
    fun aSessionThatFailsTheChecksShowsItsWarning() {
        val activity = launchSessions()
        (AppState.sessions[0].root.segments[0] as Countdown).seconds = 0
        activity.list().row(0).performClick()
        idle()
        assertNull(activity.nextStarted())
        assertEquals(activity.getString(R.string.warning_zero_length), activity.snackbarText())
    }

    @Test
    fun actionModeCopiesEditsAndDeletesAndTheChangesAreSaved() {
        val activity = launchSessions()
        activity.list().row(0).performLongClick()
        // The title counts selected rows over all rows, here 1 of 2.
        assertEquals("1/2", activity.sessionsAdapter.actionMode!!.title)
        activity.sessionsAdapter.actionMode!!.clickItem(R.id.sessionsCabCopy)
        val rows = { activity.sessionsAdapter.items.map { (it as Session).name } }
        // The copy is placed right after its original under name order, and the list is saved at
        // once, so 3 sessions are stored.
        waitFor { rows()[1].endsWith("(copy)") }
        assertEquals(listOf("4x5 x10\" :5\"/1'", "4x5 x10\" :5\"/1' (copy)", "Sets with 3 min pauses"), rows())
        assertEquals(3, savedSessions().size)
        // newest first, a copy keeps its original's last start
        AppState.sessions[2].startTime = AppState.sessions[0].startTime - 1000
        // The third session is set 1000 ms earlier than the original, so timestamp order puts it
        // last. Copying row 0 again then leaves the new copy at index 2 and that session at index
        // 3.
        activity.clickMenu(R.id.sessions_menu_order_timestamp)
        activity.list().row(0).performLongClick()
        activity.sessionsAdapter.actionMode!!.clickItem(R.id.sessionsCabCopy)
        waitFor { rows()[2].endsWith("(copy)") }
        assertEquals("Sets with 3 min pauses", rows()[3])

        activity.list().row(0).performLongClick()
        activity.sessionsAdapter.actionMode!!.clickItem(R.id.sessionsCabEdit)
        assertEquals(ActSessionEdition::class.java.name, activity.nextStarted().component!!.className)

        // Index 3 holds the oldest session. Deleting it needs the positive dialog button and
        // removes it from both the list and the saved data.
        val doomed = AppState.sessions[3].name
        activity.list().row(3).performLongClick()
        activity.sessionsAdapter.actionMode!!.clickItem(R.id.sessionsCabDelete)
        latestDialog().clickButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(names().contains(doomed))
        assertFalse(savedSessions().any { it.name == doomed })
    }

    @Test
    fun shareSendsAFileOfTheSelectedSessions() {
        // A fake mail activity that accepts text/xml sends gives the share command a target, so a
        // chooser can be started.
        val mail = ComponentName("org.mail", "org.mail.Compose")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.addActivityIfNotPresent(mail)
        packages.addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SEND, "text/xml").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val activity = launchSessions()
        activity.list().row(1).performLongClick()
        activity.sessionsAdapter.actionMode!!.clickItem(R.id.sessionsCabShare)
        val chooser = activity.nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The stream's last path segment names a file in the cache directory, and that file holds
        // only the selected row 1 session.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/xml", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val shared = SessionsHelper.readSessions(java.io.File(activity.cacheDir, uri.lastPathSegment!!).inputStream())
        assertEquals(listOf("Sets with 3 min pauses"), shared.map { it.name })
    }

    @Test
    fun backupWritesAFileThatRestoreReadsBack() {
        // no storage permission is granted from Android 13 on
        val activity = launchSessions()
        // The picker result returns this URI, whose output stream is captured in memory so the
        // written backup, both samples, can be parsed.
        val file = Uri.parse("content://backup/sessions.xml")
        val written = ByteArrayOutputStream()
        shadowOf(activity.contentResolver).registerOutputStream(file, written)
        activity.clickMenu(R.id.sessions_menu_backup)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(2, SessionsHelper.readSessions(ByteArrayInputStream(written.toByteArray())).size)

        // Removing one session leaves one. The positive button then replaces it with the 2
        // restored sessions, and the negative button appends them, giving 2 + 2 = 4.
        AppState.sessions.removeAt(0)
        // the old sessions are replaced, then kept
        for ((button, count) in listOf(DialogInterface.BUTTON_POSITIVE to 2, DialogInterface.BUTTON_NEGATIVE to 4)) {
            // The input stream is registered again each round because the previous restore read it
            // to the end.
            shadowOf(activity.contentResolver).registerInputStream(file, ByteArrayInputStream(written.toByteArray()))
            activity.clickMenu(R.id.sessions_menu_restore)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(file))
            latestDialog().clickButton(button)
            assertEquals(count, AppState.sessions.size)
            assertEquals(count, savedSessions().size)
            // The snackbar reports the 2 sessions read, whichever button was chosen.
            assertEquals("2" + activity.getString(R.string.sessions_restored), activity.snackbarText())
        }
    }

    @Test
    fun openingASessionsFileAppendsItsSessions() {
        launchSessions()
        val out = ByteArrayOutputStream()
        SessionsHelper.writeSessions(out, listOf(Session("Imported", "")))
        val file = Uri.parse("content://mail/attachment.xml")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(file, ByteArrayInputStream(out.toByteArray()))
        val send = Intent(Intent.ACTION_SEND).setType("text/xml").putExtra(Intent.EXTRA_STREAM, file)
        // The manifest must route a text/xml send to ActSessionImport. Creating that activity with
        // the intent appends the file's session to the saved list and marks it new.
        val handler = RuntimeEnvironment.getApplication().packageManager.resolveActivity(send, 0)!!.activityInfo
        assertEquals(ActSessionImport::class.java.name, handler.name)
        Robolectric.buildActivity(ActSessionImport::class.java, send).create()
        assertEquals(3, savedSessions().size)
        assertTrue(AppState.sessions.first { it.name == "Imported" }.isNew)
    }

    @Test
    fun settingsMenuOpensTheSettingsWhoseChangesRefreshTheList() {
        val activity = launchSessions()
        activity.clickMenu(R.id.sessions_menu_settings)
        // The settings activity is built from the intent the menu started. The play icon stays
        // hidden until the switch is toggled, and after idling the list row shows it.
        val settings = Robolectric.buildActivity(ActSettings::class.java, activity.nextStarted()).setup().get()
        assertEquals(View.GONE, activity.list().row(0).findViewById<View>(R.id.sessionsItemIvPlay).visibility)
        settings.findViewById<View>(R.id.act_settings_sw_show_startnow_button).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.list().row(0).findViewById<View>(R.id.sessionsItemIvPlay).visibility)
    }

    @Test
    fun theTutorialCanBeDismissedForGood() {
        var activity = launchSessions()
        val tutorial = activity.findViewById<View>(R.id.sessionsFlTutorial)
        assertEquals(View.VISIBLE, tutorial.visibility)
        // Ticking the checkbox before pressing the button makes the dismissal last across
        // launches.
        activity.findViewById<View>(R.id.sessionsCbTutorial).performClick()
        activity.findViewById<View>(R.id.sessionsBtTutorial).performClick()
        assertEquals(View.GONE, tutorial.visibility)
        activity.finish()
        activity = launchSessions()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sessionsFlTutorial).visibility)
    }
}
