/*
 * Checks the timer model apart from the list screen: how a session unrolls into timed steps, the
 * random spread of a countdown, the caps on groups, repeat counts and sets, the encoding round
 * trip, restoring unreadable data and the status code a session reports. Tests that use the
 * first-launch sample reset the shared AppState and launch the sessions screen first, then read
 * AppState.sessions[0]. The other tests build a Session by hand.
 */
package com.lannevo.complextimer

import app.timer.SessionsHelper
import app.timer.AppState
import app.timer.Countdown
import app.timer.Repetition
import app.timer.SegmentGroup
import app.timer.Session
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelTest {
    @Test
    fun sampleUnrollsIntoStepsWithLabelsAndEnds() {
        resetAppState()
        launchSessions()
        val session = AppState.sessions[0]
        session.recalculateSteps()
        val steps = session.steps
        // prepare, then set 1 without its pause (skipped), then sets 2 to 4 with it
        assertEquals(1 + 10 + 3 * 11, steps.size)
        assertEquals(steps.size - 1, session.getLastStepIndex())
        assertEquals(listOf("Prepare", "Work", "Pause", "Work"), steps.take(4).map { it.name })
        assertEquals(listOf(false, true, false, true), steps.take(4).map { it.countdown.isWork })
        assertFalse(steps[11].countdown.isWork)
        // Index 0 is the prepare step, so it has no labels. Index 1 is the first work of set 1.
        // Index 11 is the 60 s pause that opens set 2, so it carries a round label but no set
        // label.
        assertEquals("", steps[0].getRoundLabel())
        assertEquals("1/4", steps[1].getRoundLabel())
        assertEquals("1/5", steps[1].getSetLabel())
        assertEquals("2/5", steps[3].getSetLabel())
        assertEquals("Pause", steps[11].name)
        assertEquals("2/4", steps[11].getRoundLabel())
        assertEquals("", steps[11].getSetLabel())
        // Ends add up seconds: prepare 5, plus work 10 gives 15, plus pause 5 gives 20, plus work
        // 10 gives 30.
        assertEquals(listOf(5, 15, 20, 30), steps.take(4).map { it.countdownEnd })
        // The total is 485 s: 5 s prepare, 4 sets of 5 pairs at 15 s each, and three 60 s pauses
        // because the first one is skipped.
        assertEquals(5 + 4 * 5 * 15 + 3 * 60, session.totalProgress)
        assertEquals(steps.last().countdownEnd, session.totalProgress)
        assertEquals("Sets", steps[1].roundDescription)
        assertEquals("Repetitions", steps[1].setDescription)
    }

    @Test
    fun randomSpreadKeepsTheStepWithinItsRange() {
        val session = Session("spread", "")
        val countdown = Countdown().apply { setSeconds(60); setRandomSpread(10) }
        session.root.addSegmentAtEnd(countdown)
        // The spread is drawn again on each recalculation, so 20 runs sample it, and 60 ± 10 must
        // stay within 50 to 70.
        repeat(20) {
            session.recalculateSteps()
            assertTrue(session.steps[0].totalSeconds in 50..70)
        }
    }

    @Test
    fun groupAndRepetitionLimits() {
        val group = SegmentGroup()
        // 75 segments are accepted and the 76th is refused with -1. Repeat counts are clamped to
        // 1..99, so 150 gives 99 and 0 gives 1.
        repeat(75) { assertTrue(group.addSegmentAtEnd(Countdown()) >= 0) }
        assertEquals(-1, group.addSegmentAtEnd(Countdown()))
        group.setRepeatCount(150)
        assertEquals(99, group.repeatCount)
        group.setRepeatCount(0)
        assertEquals(1, group.repeatCount)

        val countdown = Countdown()
        countdown.setSets(3)
        // Zero sets still keeps one repetition entry.
        countdown.setSets(0)
        assertEquals(1, countdown.skippedReps.size)
        countdown.setSets(3)
        // All three repetitions are marked skipped before setSets(3) runs again, and the assertion
        // looks only at index 1.
        countdown.skippedReps.forEach { (it as Repetition).skipped = true }
        countdown.setSets(3)
        // never all skipped
        assertFalse((countdown.skippedReps[1] as Repetition).skipped)
    }

    @Test
    fun sessionsRoundTripThroughTheirEncoding() {
        resetAppState()
        // the first-launch sample: prepare 5 s, then 4 sets of [pause 60 s (first skipped), 5 x (work 10 s, pause 5 s)]
        launchSessions()
        val session = AppState.sessions[0]
        session.description = "desc"
        session.startTime = 1234L
        (session.root.segments[0] as Countdown).apply {
            color = 42; isWork = false; isPauseAfter = true; showElapsedTime = true; setRandomSpread(2); setPreAlarmSeconds(4)
        }
        // The first segment's fields are changed directly, so segments are rebuilt and steps
        // recalculated before writing.
        session.rebuildSegments()
        session.recalculateSteps()
        val out = ByteArrayOutputStream()
        SessionsHelper.writeSessions(out, listOf(session))
        val decoded = SessionsHelper.readSessions(ByteArrayInputStream(out.toByteArray()))
        assertEquals(1, decoded.size)
        // Encoding the decoded list again must give identical text, so nothing is lost or
        // reordered between write and read.
        val again = ByteArrayOutputStream()
        SessionsHelper.writeSessions(again, decoded)
        assertEquals(out.toString(), again.toString())
        val first = decoded[0].root.segments[0] as Countdown
        assertEquals(listOf(42, 2, 4), listOf(first.color, first.randomSpread, first.preAlarmSeconds))
        assertEquals("desc", decoded[0].description)
        assertEquals(1234L, decoded[0].startTime)
        // Root index 1 is the group whose first countdown is the 60 s pause, and its first
        // repetition must still read as skipped.
        assertTrue(((decoded[0].root.segments[1] as SegmentGroup).segments[0] as Countdown).skippedReps[0].let { (it as Repetition).skipped })
    }

    @Test
    fun restoringUnreadableDataKeepsTheSessions() {
        AppState.sessions.clear()
        AppState.sessions.add(Session("s", ""))
        // Both an empty object and unparseable text report 0 restored sessions, and the one
        // session already in AppState stays.
        assertEquals(0, SessionsHelper.restoreSessions(ByteArrayInputStream("{}".toByteArray()), true))
        assertEquals(0, SessionsHelper.restoreSessions(ByteArrayInputStream("garbage".toByteArray()), true))
        assertEquals(1, AppState.sessions.size)
    }

    @Test
    fun statusOfASession() {
        val session = Session("s", "")
        AppState.currentSession = session
        // The observed codes are: an empty root gives 2 and one countdown gives 1. Adding an empty
        // group gives 4. A zero-second countdown gives 3, even while that empty group is still
        // there.
        assertEquals(2, AppState.resolveStatus())
        session.root.addSegmentAtEnd(Countdown())
        assertEquals(1, AppState.resolveStatus())
        session.root.addSegmentAtEnd(SegmentGroup())
        assertEquals(4, AppState.resolveStatus())
        (session.root.segments[0] as Countdown).seconds = 0
        assertEquals(3, AppState.resolveStatus())
    }
}
