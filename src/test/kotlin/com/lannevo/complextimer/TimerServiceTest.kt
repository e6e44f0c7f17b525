/*
 * Drives ChronoService through Robolectric's ServiceController with the start commands the app
 * sends, and checks what it posts on the two event buses, the foreground notification it keeps and
 * the countdown screen. Each test builds a session with run, then sends actions with send, which
 * idles the service looper and the main looper so effects are visible; idle with a duration moves
 * the paused main clock so ticks fire. A Heard instance is registered on both buses for every test
 * and records ticks, session states, alarm modes and stop events. tearDown unregisters it and
 * destroys screens and the service because the buses outlive each test.
 */
package com.lannevo.complextimer

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import app.timer.AlarmsStateData
import app.timer.AppState
import app.timer.Countdown
import app.timer.EventBuses
import app.timer.SegmentGroup
import app.timer.Session
import app.timer.SessionStateData
import app.timer.StopEvent
import app.timer.TickerData
import java.time.Duration
import java.util.Collections
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowPausedMessageQueue
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class TimerServiceTest {
    // What the screens hear from the service, in the order it was posted.
    class Heard {
        /**
         * The subscribers use EventBus's default posting mode, so events are added on whichever
         * thread posts them, including the service's looper thread; the synchronized lists keep
         * those appends consistent with reads from the test thread.
         */
        val ticks: MutableList<TickerData> = Collections.synchronizedList(mutableListOf())
        val states: MutableList<Int> = Collections.synchronizedList(mutableListOf())
        val alarms: MutableList<AlarmsStateData> = Collections.synchronizedList(mutableListOf())
        var stopped = false
        @Subscribe fun on(e: TickerData) { ticks += e }
        /**
         * Only the state number is kept: the tests expect 1 after play, 0 after pause and 2 once
         * the session has ended.
         */
        @Subscribe fun on(e: SessionStateData) { states += e.sessionState }
        @Subscribe fun on(e: AlarmsStateData) { alarms += e }
        @Subscribe fun on(e: StopEvent) { stopped = true }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val heard = Heard()
    private lateinit var controller: ServiceController<ChronoService>
    /**
     * A getter, so it always reads the service of the controller the current test built.
     */
    private val service get() = controller.get()
    /**
     * Each command gets a new start id, as the system gives each start request its own.
     */
    private var startId = 0
    private val screens = mutableListOf<ActivityController<ActCountdown>>()

    @Before
    fun setUp() {
        resetAppState()
        // Every test starts in the mode the notification calls "Alarms as in settings", the one
        // the alarm test expects to come back to.
        AppState.alarmsState = 1
        EventBuses.foregroundBus.register(heard)
        EventBuses.lifecycleBus.register(heard)
    }

    @After
    fun tearDown() {
        EventBuses.foregroundBus.unregister(heard)
        EventBuses.lifecycleBus.unregister(heard)
        // the buses outlive the test, and so would a screen or a service left registered on them
        screens.forEach { it.destroy() }
        // Only tests that built a service have one to destroy; reading an unset lateinit would
        // throw.
        if (::controller.isInitialized) controller.destroy()
    }

    // The countdowns in a set group inside a round group, the session the sessions list started,
    // run by the service in the foreground as the countdown screen first asks.
    private fun run(vararg countdowns: Countdown, rounds: Int = 1) {
        val session = Session("s", "tag")
        val roundGroup = SegmentGroup().apply { label = "Rounds" }
        val setGroup = SegmentGroup().apply { label = "Sets" }
        session.root.addSegmentAtEnd(roundGroup)
        roundGroup.addSegmentAtEnd(setGroup)
        countdowns.forEach { setGroup.addSegmentAtEnd(it) }
        roundGroup.setRepeatCount(rounds)
        // Steps are recomputed once the tree is complete: work 3 s and rest 2 s over two rounds
        // give steps 0 to 3 as work, rest, work, rest, which the tests address by index.
        session.recalculateSteps()
        // The service takes its session from AppState, so it has to be set before the first
        // command; without it the service stops itself.
        AppState.currentSession = session
        controller = Robolectric.buildService(ChronoService::class.java).create()
        send("SERVICE_ACTION_START_FOREGROUND")
    }

    private fun send(intent: Intent) {
        // The service's own looper and then the main looper are idled, so work the command posts
        // to either has run before the caller asserts.
        controller.withIntent(intent).startCommand(0, ++startId)
        shadowOf(service.serviceLooper).idle()
        idle()
    }

    private fun send(action: String, extra: String? = null, value: Any? = null) {
        val intent = Intent(app, ChronoService::class.java).setAction("com.lannevo.complextimer.$action")
        // Only an Int becomes an extra; any other value, or none, sends the action alone.
        when (value) {
            is Int -> intent.putExtra("com.lannevo.complextimer.$extra", value)
        }
        send(intent)
    }

    // What the countdown screen asked of the service reaches it.
    private fun forwardStarted() {
        // Takes each service start the app asked for off Robolectric's queue and runs it as a
        // command, returning once the queue is empty.
        while (true) send(shadowOf(app).nextStartedService ?: return)
    }

    /**
     * The screen's start requests reach the service only through forwardStarted, and it is kept so
     * tearDown can destroy it.
     */
    private fun screen(): ActCountdown = Robolectric.buildActivity(ActCountdown::class.java).setup().also { screens += it }.get().also { idle(); forwardStarted() }

    /**
     * Reads the notification with id 42, the id the foreground test sees the service start with.
     */
    private fun notification(): Notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(42)

    private fun Notification.text(key: String) = extras.getCharSequence(key).toString()

    private fun Notification.titles() = actions.map { it.title.toString() }

    // Taps a button of the notification: its intent reaches the service as a start command.
    private fun Notification.tap(title: String) = send(shadowOf(actions.first { it.title == title }.actionIntent).savedIntent)

    /**
     * Step index paired with seconds left from the latest tick; 0 to 2 is step 0 with 2 s to go.
     */
    private fun at() = heard.ticks.last().let { it.currentIndex to it.secondsLeft }

    @Test
    fun playRunsTheSessionStepByStepToTheEnd() {
        run(countdown("work", 3), countdown("rest", 2), rounds = 2)
        send("SERVICE_ACTION_PLAY_TIMER")
        assertEquals(1, heard.states.last())
        idle(600)
        assertEquals(0 to 2, at())
        send("SERVICE_ACTION_PAUSE_TIMER")
        assertEquals(0, heard.states.last())
        val ticks = heard.ticks.size
        idle(5000)
        // No tick arrives while paused, even over 5 s.
        assertEquals(ticks, heard.ticks.size)
        send("SERVICE_ACTION_PLAY_TIMER")
        send("SERVICE_ACTION_PLAY_TIMER")
        // one pending tick, not one per play, and the paused time left out: the step ends 2.4 s on
        assertEquals(1, (shadowOf(Looper.getMainLooper().queue) as ShadowPausedMessageQueue).internalGetSize())
        // 3000 ms less the 600 ms run before the pause leaves 2400 ms, so one millisecond short of
        // that step 0 still shows 0 s left.
        idle(2399)
        assertEquals(0 to 0, at())
        idle(1)
        assertEquals(1 to 2, at())
        // 10 s covers the 7 s left in steps 1 to 3, so the session reaches its end.
        idle(10_000)
        assertEquals(2, heard.states.last())
        assertFalse(service.timer!!.running)
        assertEquals("Finished", notification().text(Notification.EXTRA_TITLE))
        val seen = heard.ticks.map { it.currentIndex to it.secondsLeft }
        // each second once, and a new step shown at its full length before its first second goes
        assertEquals(listOf(0 to 2, 0 to 1, 0 to 0, 1 to 2, 1 to 1, 1 to 0, 2 to 3, 2 to 2, 2 to 1, 2 to 0, 3 to 2, 3 to 1, 3 to 0),
            seen.filterIndexed { i, t -> i == 0 || t != seen[i - 1] })
    }

    @Test
    fun commandsMoveTheTimerAsTheirNamesSay() {
        run(countdown("work", 3), countdown("rest", 2), rounds = 2)
        send("SERVICE_ACTION_PLAY_TIMER")
        idle(600)
        send("SERVICE_ACTION_SECOND_FORWARD")
        assertEquals(0 to 1, at())
        send("SERVICE_ACTION_SECOND_BACKWARD")
        send("SERVICE_ACTION_SECOND_BACKWARD")
        // From 1 s left, two seconds back reach 3 s, the full length of the step.
        assertEquals(0 to 3, at())
        send("SERVICE_ACTION_INDEX_FORWARD")
        assertEquals(1 to 2, at())
        send("SERVICE_ACTION_SECOND_FORWARD")
        // back from within a step goes to its start, from its start to the step before
        send("SERVICE_ACTION_INDEX_BACKWARD")
        assertEquals(1 to 2, at())
        send("SERVICE_ACTION_INDEX_BACKWARD")
        assertEquals(0 to 3, at())
        send("SERVICE_ACTION_GOTO_INDEX", "EXTRA_PARAM_INDEX", 3)
        assertEquals(3 to 2, at())
        send("SERVICE_ACTION_GOTO_SECOND", "EXTRA_PARAM_SECOND", 1)
        assertEquals(3 to 1, at())
        // one second back at the start of a step lands on the last second of the one before
        send("SERVICE_ACTION_GOTO_INDEX", "EXTRA_PARAM_INDEX", 2)
        send("SERVICE_ACTION_SECOND_BACKWARD")
        assertEquals(1 to 1, at())
        // One second forward from there crosses back to the start of step 2.
        send("SERVICE_ACTION_SECOND_FORWARD")
        assertEquals(2 to 3, at())
        send("SERVICE_ACTION_RESTART_TIMER")
        assertEquals(1, heard.states.last())
        idle(600)
        assertEquals(0 to 2, at())
        send("SERVICE_ACTION_PAUSE_TIMER")
        assertEquals(0, heard.states.last())
        send("SERVICE_ACTION_REQUEST_TICKER_INTENT")
        // Asking for the ticker while paused leaves the position where the pause put it.
        assertEquals(0 to 2, at())
    }

    @Test
    fun theNotificationShowsTheStepAndItsButtonsCommandTheService() {
        // A 65 s step shows its time as minutes and seconds, 01:05.
        run(countdown("work", 65), countdown("rest", 2), rounds = 2)
        assertEquals(42, shadowOf(service).lastForegroundNotificationId)
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel(notification().channelId)
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
        assertEquals("work", notification().text(Notification.EXTRA_TITLE))
        // Read as round 1 of 2, set 1 of 1, then the time left in the step.
        assertEquals("1/2   1/1     01:05", notification().text(Notification.EXTRA_TEXT))
        // Before play the buttons are Start and the next alarm mode.
        assertEquals(listOf("Start", "Text to speech"), notification().titles())
        val open = shadowOf(notification().contentIntent)
        assertTrue(open.isActivity)
        assertEquals(ActCountdown::class.java.name, open.savedIntent.component!!.className)

        notification().tap("Start")
        idle(1000)
        assertEquals("1/2   1/1     01:04", notification().text(Notification.EXTRA_TEXT))
        assertEquals(listOf("Pause", "Text to speech"), notification().titles())
        notification().tap("Pause")
        assertEquals(0, heard.states.last())
        // Index 9 is past the last step, 3, and the notification then shows the end: round 2 of 2
        // at 00:00.
        send("SERVICE_ACTION_GOTO_INDEX", "EXTRA_PARAM_INDEX", 9)
        assertEquals("Finished", notification().text(Notification.EXTRA_TITLE))
        assertEquals("2/2   1/1     00:00", notification().text(Notification.EXTRA_TEXT))
        // Once the session is over, the play button reads Restart.
        notification().tap("Restart")
        assertEquals(1, heard.states.last())
        assertEquals("work", notification().text(Notification.EXTRA_TITLE))
    }

    @Test
    fun swipingTheNotificationClosesTheServiceAndTheCountdownScreen() {
        run(countdown("work", 3))
        val screen = screen()
        // The delete intent is what the system sends when the notification is swiped away; here it
        // is sent straight as a start command.
        send(shadowOf(notification().deleteIntent).savedIntent)
        assertTrue(heard.stopped)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        // The screen finishing shows the stop reached the countdown screen as well as the service.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun alarmModeChangesFromTheNotificationReachTheCountdownScreen() {
        run(countdown("work", 3))
        val screen = screen()
        val buttons = screen.findViewById<View>(R.id.slidingNotification)
        // each button leads to the next mode: as settings, speech, mute, as settings again
        notification().tap("Text to speech")
        // The bus reports mode 3 while the preference stores 2, so the two numbers differ for the
        // same mode.
        assertEquals(AlarmsStateData(3), heard.alarms.last())
        // The chosen mode's button on the screen is drawn at full alpha.
        assertEquals(1.0f, buttons.findViewById<View>(R.id.btTts).alpha)
        assertEquals(2, prefs().getInt("com.lannevo.complextimer.SHARED_ALARMS_STATE", -1))
        notification().tap("Mute")
        assertEquals(1.0f, buttons.findViewById<View>(R.id.btMute).alpha)
        // After Mute the notification offers the next mode, back to as in settings.
        assertEquals(listOf("Start", "Alarms as in settings"), notification().titles())
        notification().tap("Alarms as in settings")
        assertEquals(AlarmsStateData(1), heard.alarms.last())
        assertEquals(0, prefs().getInt("com.lannevo.complextimer.SHARED_ALARMS_STATE", -1))
    }

    @Test
    fun aStepChangeCarriesTheOvershootIntoTheNextStep() {
        run(countdown("work", 3), countdown("rest", 3))
        send("SERVICE_ACTION_PLAY_TIMER")
        idle(2600)
        // the last tick of the step is handled 800 ms late
        ShadowSystemClock.advanceBy(Duration.ofMillis(1200))
        // Runs the tick that is now 800 ms overdue: 2600 plus 1200 is 3800 ms, against a step end
        // at 3000.
        idle()
        assertEquals(1 to 2, at())
        // With the 800 ms carried, 710 ms more puts rest at 1510 ms with 1490 ms left, shown as 1;
        // started afresh at the late tick, rest would be at 710 ms and still show 2.
        idle(710)
        assertEquals(1 to 1, at())
    }

    @Test
    fun aPauseAfterStepStopsAtTheNextStepUntilPlay() {
        run(countdown("work", 2).apply { isPauseAfter = true }, countdown("rest", 2))
        send("SERVICE_ACTION_PLAY_TIMER")
        idle(1600)
        assertEquals(0 to 0, at())
        // The last second of a pause-after step flags deploySlider on its tick.
        assertTrue(heard.ticks.last().deploySlider)
        idle(400)
        // At 2 s the timer moves to rest and pauses there, showing its full 2 s.
        assertEquals(1 to 2, at())
        assertEquals(0, heard.states.last())
        idle(5000)
        assertEquals(1 to 2, at())
        send("SERVICE_ACTION_PLAY_TIMER")
        idle(1000)
        assertEquals(1 to 1, at())
    }

    @Test
    fun withoutASessionTheServiceStopsItself() {
        controller = Robolectric.buildService(ChronoService::class.java).create()
        // resetAppState cleared the session and run is not called, so the service gets a play
        // command with nothing to play.
        controller.withIntent(Intent(app, ChronoService::class.java).setAction("com.lannevo.complextimer.SERVICE_ACTION_PLAY_TIMER")).startCommand(0, 1)
        idle(2000)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(heard.ticks.isEmpty())
    }
}
