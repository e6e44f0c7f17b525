/*
 * Exercises the session editor and the countdown editor the way a user does: through long presses,
 * action-mode items, menu clicks, picker turns, key presses and timed touches. Every change is
 * checked in the rows as drawn, in the total duration, and in the saved sessions or AppState. The
 * session editor is reached from the sessions list's action mode, and the countdown editor from a
 * row tapped in the session editor. Closing an editor through pause, stop and destroy, then
 * idling, is what saves the session, and only then do the list and the saved data show the edits.
 */
package com.lannevo.complextimer

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.GridView
import android.widget.NumberPicker
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.timer.AppState
import app.timer.Countdown
import app.timer.Repetition
import app.timer.SegmentGroup
import app.ui.SetGroupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditorsTest {
    @Before
    fun setUp() = resetAppState()

    // Edit from the sessions list's action mode, as the user does; row 0 is the sample
    // "4x5": prepare 5 s, then Sets x4 [pause 60 s (first skipped), Repetitions x5 (work 10 s, pause 5 s)].
    private fun ActSessions.edit(row: Int): ActivityController<ActSessionEdition> {
        // A long press starts selection on the list row, and the action mode's edit item starts
        // the editor's intent.
        findViewById<RecyclerView>(R.id.sessionsRvsessions).row(row).performLongClick()
        sessionsAdapter.actionMode!!.clickItem(R.id.sessionsCabEdit)
        // Builds the editor from the intent the list just started, so it gets the same extras the
        // real navigation passes.
        return Robolectric.buildActivity(ActSessionEdition::class.java, nextStarted()).setup().visible().also { idle() }
    }

    private fun ActSessionEdition.list() = findViewById<RecyclerView>(R.id.act_session_edition_rv_segments)

    // Each row as shown: its indent in steps of 45 px, then "3x label" for a group, "label time" for a countdown.
    private fun ActSessionEdition.rows() = (0 until segmentsAdapter.itemCount).map {
        val view = list().row(it)
        // Example: a marginStart of 90 px gives indent 2, which is the depth inside nested groups.
        val indent = (view.layoutParams as ViewGroup.MarginLayoutParams).marginStart / 45
        // A group's description can be empty, as in "0 1x ", so a trailing space is expected.
        if (view is SetGroupView) "$indent ${view.reps}x ${view.description}"
        else "$indent ${view.findViewById<TextView>(R.id.sEditionTvDescription).text} ${view.findViewById<TextView>(R.id.sEditionTvDuration).text}"
    }

    private fun ActSessionEdition.assertTotal(time: String) =
        assertEquals(getString(R.string.total_duration, time), findViewById<TextView>(R.id.act_session_edition_tv_totalDuration).text.toString())

    /**
     * A group row takes clicks on its top part only. The child views below it belong to its
     * members.
     */
    private fun ActSessionEdition.tap(row: Int) = list().row(row).let { (if (it is SetGroupView) it.topCl else it).performClick() }.also { idle() }

    private fun ActSessionEdition.select(row: Int) = list().row(row).let { (if (it is SetGroupView) it.topCl else it).performLongClick() }.also { idle() }

    private fun ActSessionEdition.cab(id: Int) = segmentsAdapter.actionMode!!.clickItem(id)

    /**
     * Reports whether the action mode currently shows the item, which changes with the selection.
     */
    private fun ActSessionEdition.cabShows(id: Int) = segmentsAdapter.actionMode!!.menu.findItem(id).isVisible

    // Leaving posts the list's refresh; the editor's pause comes before it runs.
    private fun ActSessionEdition.back() = onBackPressedDispatcher.onBackPressed()

    // The snackbar shown, then let time out: the snackbar manager holds one queued behind a showing
    // one only weakly, so a garbage collection could drop the next message.
    private fun ActSessionEdition.message(): String? = idle(1000).let { snackbarText() }.also { idle(4000) }

    // A user's turn of a picker's wheel.
    private fun NumberPicker.pick(newValue: Int) {
        val old = value
        // Setting the value in code does not fire the change listener, so the listener is called
        // by hand with the old and new values.
        value = newValue
        shadowOf(this).onValueChangeListener.onValueChange(this, old, newValue)
        idle()
    }

    // A user's press on a seek bar's arrow key.
    private fun SeekBar.press(keyCode: Int) = onKeyDown(keyCode, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

    private fun View.hold(millis: Long) {
        // Down and up events timed at 0 and at millis, with the looper idled for millis in
        // between. The repeat steps are posted tasks that run during that wait.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        idle(millis)
        dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    // The countdown editor for the countdown row tapped in the session editor.
    private fun ActivityController<ActSessionEdition>.openCountdown(row: Int): ActivityController<ActCountdownEdition> {
        get().list().row(row).performClick()
        // Captured before pausing, from the session editor's own started-intent queue.
        val started = get().nextStarted()
        // Pauses the session editor as the system does when a new activity covers it. That
        // ordering matters for when edits are saved.
        pause()
        return Robolectric.buildActivity(ActCountdownEdition::class.java, started).setup().visible().also { idle() }
    }

    private fun ActCountdownEdition.reps() = findViewById<RecyclerView>(R.id.cEditionRvReps)

    /**
     * The skip flag of each repetition of the countdown's enclosing groups.
     */
    private fun skips(countdown: Countdown) = countdown.skippedReps.map { (it as Repetition).skipped }

    @Test
    fun openingShowsTheSessionAndEditedNameAndDescriptionAreKept() {
        val sessions = launchSessions()
        val controller = sessions.edit(0)
        val editor = controller.get()
        // The sample's stored name, shown unchanged.
        assertEquals("4x5 x10\" :5\"/1'", editor.nameEditText.text.toString())
        assertEquals(editor.getString(R.string.intermittent_dead_hangs), editor.descriptionEditText.text.toString())
        assertEquals(listOf("0 Prepare 00:05", "0 4x Sets", "1 Pause 01:00", "1 5x Repetitions", "2 Work 00:10", "2 Pause 00:05"), editor.rows())
        // 5 s + 4 × (60 + 5 × 15) − 60 for the skipped first pause = 485 s = 08:05.
        editor.assertTotal("08:05")

        editor.nameEditText.setText("Hangs")
        editor.descriptionEditText.setText("Short ones")
        editor.back()
        assertTrue(editor.isFinishing)
        // Only once the editor is destroyed and the looper idled do the saved sessions and the
        // list show the new name and description.
        controller.pause().stop().destroy()
        idle()
        assertEquals("Hangs" to "Short ones", savedSessions()[0].let { it.name to it.description })
        val row = sessions.findViewById<RecyclerView>(R.id.sessionsRvsessions).row(0)
        assertEquals("Hangs", row.findViewById<TextView>(R.id.sessionsItemTvName).text.toString())
        assertEquals("Short ones", row.findViewById<TextView>(R.id.sessionsItemTvDescription).text.toString())
    }

    @Test
    fun addCountdownAndAddSetGroupAppendRowsAndUpdateTheTotal() {
        val editor = launchSessions().edit(0).get()
        editor.clickMenu(R.id.session_edition_menu_add_countdown)
        // A new countdown has no label and lasts 1 min, so the total goes from 08:05 to 09:05.
        assertEquals("0  01:00", editor.rows()[6])
        editor.assertTotal("09:05")
        editor.clickMenu(R.id.session_edition_menu_add_set_group)
        // A new group holds one 1 min countdown and repeats once, which adds another minute.
        assertEquals(listOf("0 1x ", "1  01:00"), editor.rows().drop(7))
        editor.assertTotal("10:05")
    }

    @Test
    fun pastSeventyFiveChildrenNothingIsAddedOrCopiedAndTheMessageShows() {
        val editor = launchSessions().edit(0).get()
        // The root already holds Prepare and Sets, and 73 more countdowns make 75 children and 79
        // rows.
        repeat(73) { editor.clickMenu(R.id.session_edition_menu_add_countdown) }
        assertEquals(79, editor.segmentsAdapter.itemCount)
        editor.clickMenu(R.id.session_edition_menu_add_countdown)
        // Past 75 children, neither adding nor copying does anything except show a message. The
        // countdown and group cases have different messages.
        assertEquals(editor.getString(R.string.cant_add_more_countdowns), editor.message())
        editor.clickMenu(R.id.session_edition_menu_add_set_group)
        assertEquals(editor.getString(R.string.cant_add_more_sets), editor.message())
        editor.select(1)
        editor.cab(R.id.session_edition_cab_copy_segment)
        assertEquals(editor.getString(R.string.cant_add_more_sets), editor.message())
        // Tapping a selected row in action mode deselects it, which leaves Prepare as the only
        // selected row.
        editor.tap(1)
        editor.select(0)
        editor.cab(R.id.session_edition_cab_copy_segment)
        assertEquals(editor.getString(R.string.cant_add_more_countdowns), editor.message())
        assertEquals(79, editor.segmentsAdapter.itemCount)
        // The root has the same 75 children as before the refused attempts.
        assertEquals(75, AppState.currentSession!!.root.segments.size)
    }

    @Test
    fun tappingASetGroupOpensItForDescriptionAndRepeatsAndTappingAgainClosesIt() {
        // A previously used description, offered as a suggestion by the group's text field.
        prefs().edit().putStringSet("com.lannevo.complextimer.SHARED_SETGROUP_DESCRIPTIONS", setOf("Warm-up")).commit()
        val editor = launchSessions().edit(0).get()
        editor.tap(1)
        var group = editor.list().row(1) as SetGroupView
        assertEquals(View.VISIBLE, group.textEdit.visibility)
        assertEquals(View.VISIBLE, group.getNumberPicker().visibility)
        group.textEdit.requestFocus()
        group.textEdit.setText("Wa")
        val offered = group.textEdit.adapter
        // the suggestions are filtered off the main thread
        waitFor { offered.count == 1 }
        assertEquals("Warm-up", offered.getItem(0))
        group.textEdit.setText("Legs")
        group.getNumberPicker().pick(2)
        // Moving focus away commits the text field. After that the row, the total and the saved
        // descriptions all show "Legs".
        editor.nameEditText.requestFocus()
        assertEquals("0 2x Legs", editor.rows()[1])
        // 5 s + 2 × 135 − 60 for the skipped first pause = 215 s = 03:35.
        editor.assertTotal("03:35")
        assertTrue(prefs().getStringSet("com.lannevo.complextimer.SHARED_SETGROUP_DESCRIPTIONS", null)!!.contains("Legs"))

        editor.tap(1)
        group = editor.list().row(1) as SetGroupView
        assertEquals(View.GONE, group.textEdit.visibility)
        assertEquals(View.GONE, group.getNumberPicker().visibility)
    }

    @Test
    fun actionModeCopiesMovesIntoAndOutOfGroupsDeletesAndAdds() {
        val editor = launchSessions().edit(0).get()
        editor.select(0)
        editor.cab(R.id.session_edition_cab_copy_segment)
        // The copy goes right after the original and is still selected, so the next moves act on
        // it.
        assertEquals(listOf("0 Prepare 00:05", "0 Prepare 00:05", "0 4x Sets"), editor.rows().take(3))
        editor.assertTotal("08:10")
        editor.cab(R.id.session_edition_cab_down)
        // Moving down past a group puts the copy inside it as the first child, at indent 1. It now
        // runs four times: 08:05 + 3 × 5 s... more precisely, the total rises by 20 s instead of 5
        // s, giving 08:25.
        assertEquals(listOf("0 Prepare 00:05", "0 4x Sets", "1 Prepare 00:05", "1 Pause 01:00"), editor.rows().take(4))
        editor.assertTotal("08:25")
        editor.cab(R.id.session_edition_cab_up)
        assertEquals(listOf("0 Prepare 00:05", "0 Prepare 00:05", "0 4x Sets"), editor.rows().take(3))
        editor.cab(R.id.session_edition_cab_delete)
        // Deleting ends the action mode.
        assertFalse(editor.segmentsAdapter.selectionMode)
        assertEquals(6, editor.rows().size)
        editor.assertTotal("08:05")

        editor.select(1)
        editor.cab(R.id.session_edition_cab_add_countdown)
        // With a group selected, the added countdown goes to the end of that group at indent 1,
        // and the group's four repeats make it +4 min = 12:05.
        assertEquals("1  01:00", editor.rows()[6])
        editor.assertTotal("12:05")
        editor.select(1)
        editor.cab(R.id.session_edition_cab_add_set_group)
        // A group added inside Sets counts four times as well: 1 min × 4 brings the total to
        // 16:05.
        assertEquals(listOf("1 1x ", "2  01:00"), editor.rows().drop(7))
        editor.assertTotal("16:05")
        editor.select(7)
        editor.cab(R.id.session_edition_cab_down)
        // Moving down out of its parent's end takes the inner group to the root. It then runs
        // once, 16:05 − 3 min = 13:05.
        assertEquals(listOf("0 1x ", "1  01:00"), editor.rows().drop(7))
        editor.assertTotal("13:05")
        editor.cab(R.id.session_edition_cab_up)
        assertEquals(listOf("1 1x ", "2  01:00"), editor.rows().drop(7))
        editor.assertTotal("16:05")
    }

    @Test
    fun aGroupCopyBringsAllItsRowsAndTheMenuFollowsTheSelection() {
        val editor = launchSessions().edit(0).get()
        editor.select(3)
        // The inner group Repetitions may take a countdown but not another group.
        assertFalse(editor.cabShows(R.id.session_edition_cab_add_set_group))
        assertTrue(editor.cabShows(R.id.session_edition_cab_add_countdown))
        editor.tap(0)
        // With two rows selected, copy and up are hidden.
        assertFalse(editor.cabShows(R.id.session_edition_cab_copy_segment))
        assertFalse(editor.cabShows(R.id.session_edition_cab_up))
        editor.tap(3)
        editor.tap(0)
        // Tapping selected rows again removes them until nothing is selected.
        assertTrue(editor.segmentsAdapter.selectedSegments.isEmpty())

        editor.select(1)
        assertTrue(editor.cabShows(R.id.session_edition_cab_add_set_group))
        editor.cab(R.id.session_edition_cab_copy_segment)
        // A group copy brings all five of its rows. It goes right after the original group, which
        // is last at the root.
        assertEquals(11, editor.rows().size)
        assertEquals(listOf("0 4x Sets", "1 Pause 01:00", "1 5x Repetitions", "2 Work 00:10", "2 Pause 00:05"), editor.rows().drop(6))
        // Each Sets group lasts 540 − 60 = 480 s, so 5 + 2 × 480 = 965 s = 16:05.
        editor.assertTotal("16:05")
    }

    @Test
    fun leavingWithNoCountdownAZeroLengthOrAnEmptyGroupWarnsAndStaysAndAValidSessionCloses() {
        val sessions = launchSessions()
        // The floating button creates a new session whose only row is then deleted.
        sessions.sessionsFab.performClick()
        // Opened as the running screen opens it, without the sessions list's extra: leaving checks the session.
        var editor = Robolectric.buildActivity(ActSessionEdition::class.java, Intent()).setup().visible().get()
        editor.select(0)
        editor.cab(R.id.session_edition_cab_delete)
        editor.back()
        assertFalse(editor.isFinishing)
        assertEquals(editor.getString(R.string.please_add_countdown), editor.message())

        AppState.currentSession = AppState.sessions.first { it.name.startsWith("4x5") }
        (AppState.currentSession!!.root.segments[0] as Countdown).seconds = 0
        editor = Robolectric.buildActivity(ActSessionEdition::class.java, Intent()).setup().visible().get()
        editor.back()
        assertFalse(editor.isFinishing)
        assertEquals(editor.getString(R.string.warning_zero_length), editor.message())

        (AppState.currentSession!!.root.segments[0] as Countdown).seconds = 5
        val controller = Robolectric.buildActivity(ActSessionEdition::class.java, Intent()).setup().visible()
        editor = controller.get()
        editor.clickMenu(R.id.session_edition_menu_add_set_group)
        // Row 7 is the new group's only countdown. Deleting it leaves the group empty.
        editor.select(7)
        editor.cab(R.id.session_edition_cab_delete)
        editor.back()
        assertFalse(editor.isFinishing)
        assertEquals(editor.getString(R.string.warning_empty_set), editor.message())

        editor.select(6)
        editor.cab(R.id.session_edition_cab_delete)
        editor.nameEditText.setText("Checked")
        // The home button closes the editor once the session passes every check.
        editor.clickMenu(android.R.id.home)
        assertTrue(editor.isFinishing)
        controller.pause().stop().destroy()
        idle()
        val list = sessions.findViewById<RecyclerView>(R.id.sessionsRvsessions)
        assertTrue((0 until list.adapter!!.itemCount).any { list.row(it).findViewById<TextView>(R.id.sessionsItemTvName).text == "Checked" })
    }

    @Test
    fun theCountdownEditorChangesEveryPartOfTheCountdownAndTheSessionEditorShowsIt() {
        val session = launchSessions().edit(0)
        val controller = session.openCountdown(2)
        val editor = controller.get()
        val countdown = AppState.currentSession!!.allSegments[2] as Countdown

        // 2 min and 30 s make 150 s.
        editor.binding.minutesPicker.pick(2)
        editor.binding.secondsPicker.pick(30)
        assertEquals(150, countdown.seconds)
        editor.findViewById<View>(R.id.cEditionRbPause).performClick()
        assertFalse(countdown.isWork)

        editor.findViewById<View>(R.id.cEditionBtColor).performClick()
        idle()
        val picker = editor.supportFragmentManager.findFragmentByTag("colors") as DialogFragment
        val grid = picker.requireDialog().findViewById<GridView>(R.id.dia_colorpicker_gv_colors)
        // every square has an edge, so white shows on the white dialog, and the selected one a thicker one
        val edges = (0 until grid.count).map { shadowOf(grid.adapter.getView(it, null, grid).background as GradientDrawable).strokeWidth }
        // All 12 squares have an edge, and exactly 11 share the thinnest width, so only the
        // selected square's edge is thicker.
        assertEquals(listOf(12, 11), listOf(edges.count { it > 0 }, edges.count { it == edges.min() }))
        grid.performItemClick(grid.getChildAt(3), 3, 3)
        idle()
        assertEquals(ContextCompat.getColor(editor, R.color.color_picker_03), countdown.color)
        // Picking a colour sets it and closes the dialog.
        assertFalse(picker.isAdded)

        // bars step by a twentieth of their range: 146 / 20 and 149 / 20 round to 7
        editor.binding.preAlarmBar.press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(17, countdown.preAlarmSeconds)
        editor.binding.spreadBar.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Spread starts at 0, and one right press adds one step of 7.
        assertEquals(7, countdown.randomSpread)
        // held: one step on press, one after 400 ms, then one every 100 ms
        editor.findViewById<View>(R.id.cEditionBtPreAlarmPlus).hold(550)
        // The press steps once, then again at 400 ms and at 500 ms, which takes pre-alarm from 17
        // to 20 within 550 ms.
        assertEquals(20, countdown.preAlarmSeconds)
        assertEquals(editor.getString(R.string.pre_alarm, "00:20"), editor.findViewById<TextView>(R.id.cEditionTvPreAlarm).text)
        editor.findViewById<View>(R.id.cEditionBtSpreadMinus).hold(450)
        // A 450 ms hold steps twice, taking spread from 7 to 5, and the bar follows.
        assertEquals(5, countdown.randomSpread)
        assertEquals(5, editor.binding.spreadBar.progress)

        editor.findViewById<View>(R.id.cEditionSwPauseAfter).performClick()
        assertTrue(countdown.isPauseAfter)
        editor.findViewById<View>(R.id.cEditionCbSkipLast).performClick()
        editor.reps().row(1).performClick()
        editor.reps().row(3).performClick()
        // Index 0 was already skipped in the sample, and tapping rows 1 and 3 skips two more.
        assertEquals(listOf(true, true, false, true), skips(countdown))

        editor.clickMenu(android.R.id.home)
        assertTrue(editor.isFinishing)
        controller.pause().stop().destroy()
        session.resume()
        idle()
        // 150 s ± a spread of 5 shows as the range 02:25–02:35.
        assertEquals("1 Pause 02:25-02:35", session.get().rows()[2])
        // The pause now plays in one of the four Sets rounds: 5 + 150 + 4 × 5 × 15 = 455 s =
        // 07:35.
        session.get().assertTotal("07:35")
        val saved = (savedSessions()[0].root.segments[1] as SegmentGroup).segments[0] as Countdown
        assertEquals(listOf(150, 20, 5), listOf(saved.seconds, saved.preAlarmSeconds, saved.randomSpread))
        assertEquals(listOf(false, true, true), listOf(saved.isWork, saved.isPauseAfter, saved.skipLast))
        assertEquals(countdown.color, saved.color)
        assertEquals(listOf(true, true, false, true), skips(saved))
    }

    @Test
    fun skippingEveryRepetitionIsRefused() {
        // Row 4 is Work inside Repetitions ×5, so there are five repetitions.
        val editor = launchSessions().edit(0).openCountdown(4).get()
        val countdown = AppState.selectedSegment as Countdown
        for (rep in 0 until 4) editor.reps().row(rep).performClick()
        // The fifth tap would skip every repetition, so it is refused with a toast.
        editor.reps().row(4).performClick()
        assertEquals(listOf(true, true, true, true, false), skips(countdown))
        assertEquals(editor.getString(R.string.you_cant_skip_all), ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        val skipLast = editor.findViewById<android.widget.CheckBox>(R.id.cEditionCbSkipLast)
        // The only repetition left unskipped is the last, so skip-last is refused too and the box
        // is unchecked again.
        skipLast.performClick()
        assertFalse(skipLast.isChecked)
        assertFalse(countdown.skipLast)
        assertEquals(listOf(true, true, true, true, false), skips(countdown))
        assertEquals(editor.getString(R.string.you_cant_skip_all), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCountdownEditorKeepsItsValuesInRange() {
        val editor = launchSessions().edit(0).openCountdown(2).get()
        val countdown = AppState.selectedSegment as Countdown
        val noPreAlarm = editor.findViewById<CheckBox>(R.id.cEditionCbNoPreAlarm)
        noPreAlarm.performClick()
        // Checking the box sets the pre-alarm to 3 and shows the no-pre-alarm text.
        assertEquals(3, countdown.preAlarmSeconds)
        assertEquals(editor.getString(R.string.no_pre_alarm), editor.findViewById<TextView>(R.id.cEditionTvPreAlarm).text)
        // the box follows the pre-alarm
        editor.findViewById<View>(R.id.cEditionBtPreAlarmPlus).hold(10)
        assertFalse(noPreAlarm.isChecked)
        editor.findViewById<View>(R.id.cEditionBtPreAlarmMinus).hold(10)
        assertTrue(noPreAlarm.isChecked)
        editor.binding.preAlarmBar.press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertFalse(noPreAlarm.isChecked)

        editor.binding.minutesPicker.pick(0)
        // 0 min with 0 s is raised to 1 s, and the seconds picker follows.
        assertEquals(1, countdown.seconds)
        assertEquals(1, editor.binding.secondsPicker.value)
        editor.findViewById<View>(R.id.cEditionBtSpreadPlus).hold(10)
        // A 1 s countdown cannot take any spread, and its fraction stays 0.
        assertEquals(0, countdown.randomSpread)
        assertEquals(0.0, editor.fraction, 0.0)
        editor.findViewById<View>(R.id.cEditionBtPreAlarmPlus).hold(10)
        // The pre-alarm cannot be raised on a 1 s countdown.
        assertEquals(3, countdown.preAlarmSeconds)
    }

    @Test
    fun withNothingToEditBothEditorsCloseAndOpenTheSessionsList() {
        // An activity finished in onCreate goes straight to onDestroy.
        val sessionEditor = Robolectric.buildActivity(ActSessionEdition::class.java, Intent()).create().get()
        // Without a selected session, each editor finishes during onCreate and opens the sessions
        // list.
        assertTrue(sessionEditor.isFinishing)
        assertEquals(ActSessions::class.java.name, sessionEditor.nextStarted().component!!.className)
        val countdownEditor = Robolectric.buildActivity(ActCountdownEdition::class.java, Intent()).create().get()
        assertTrue(countdownEditor.isFinishing)
        assertEquals(ActSessions::class.java.name, countdownEditor.nextStarted().component!!.className)
    }
}
