/*
 * Drives the countdown screen under Robolectric, with ChronoService run by hand. Each test builds
 * a session and opens ActCountdown through open, then feeds in touches, menu clicks and clock
 * time. serve delivers every service intent the screen started and idles both loopers until none
 * is left. Assertions read the shown step, the bars, the colours, the side menu and the AppState
 * fields that settings write. setUp resets the shared state before each test, and tearDown
 * destroys every screen and the service.
 */
package com.lannevo.complextimer

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.timer.AppState
import app.timer.Countdown
import app.timer.SegmentGroup
import app.timer.Session
import com.lannevo.complextimer.customviews.MaximizedCountdown
import com.lannevo.complextimer.customviews.SlidingNotification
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
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CountdownScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every activity controller a test builds, so that tearDown can pause, stop and destroy those
     * still alive.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    /**
     * The one ChronoService controller: null until serve sees the first started intent, and null
     * again after assertServiceStopped.
     */
    private var service: ServiceController<ChronoService>? = null
    /**
     * Raised before each startCommand, so every delivered intent gets a new start id: 1, 2, 3 and
     * so on through the test.
     */
    private var startId = 0

    @Before
    fun setUp() {
        resetAppState()
        // what ActSessions loads from the settings
        AppState.alarmsState = 1
        AppState.alarmsVibrate = false; AppState.keepScreenOn = false; AppState.useProximitySensor = false
        AppState.warnBeforeAbandon = true
        AppState.showGroupDescriptions = false
    }

    @After
    fun tearDown() {
        // A screen the test has already destroyed is skipped; the others are taken through the
        // rest of their lifecycle.
        screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        service?.destroy()
    }

    private fun countdown(label: String, seconds: Int, color: Int) =
        Countdown().apply { this.label = label; setSeconds(seconds); this.color = color }

    // warm up 3 s, then sets x (work 5 s, rest 4 s): with 2 sets, 21 s in 5 steps.
    private fun short(sets: Int = 2) = Session("Short", "").apply {
        root.addSegmentAtEnd(countdown("warm up", 3, Color.BLUE))
        val group = SegmentGroup().apply { label = "Sets"; addSegmentAtEnd(countdown("work", 5, Color.RED)) }
        root.addSegmentAtEnd(group)
        // The group gets rest after it is already in root and gets its repeat count last, and the
        // tests still see work then rest in each set.
        group.addSegmentAtEnd(countdown("rest", 4, Color.WHITE))
        group.setRepeatCount(sets)
    }

    // As the sessions list launches a session; a new session gets a new service.
    private fun open(session: Session = short(), startNow: Boolean = false): ActCountdown {
        // The previous service is destroyed and dropped, so the next started intent creates a
        // fresh one.
        service?.destroy()
        service = null
        AppState.currentSession = session
        AppState.resolveStatus()
        val intent = Intent(app, ActCountdown::class.java).putExtra("com.lannevo.complextimer.EXTRA_START_NOW", startNow)
        // visible() attaches the window and lays out the views, which the drags, swipes and
        // position checks need for widths and coordinates.
        val controller = Robolectric.buildActivity(ActCountdown::class.java, intent).setup().visible()
        screens.add(controller)
        serve()
        return controller.get()
    }

    // Hands the intents the screens started to ChronoService, and lets both sides answer.
    private fun serve() {
        idle()
        while (true) {
            // Loops because a command handled by the service, or an answer on the main looper, can
            // start further intents; it stops when none is queued.
            val intent = shadowOf(app).nextStartedService ?: break
            // The first intent creates the service, and later ones reuse it with the new intent.
            service = service?.withIntent(intent)?.startCommand(0, ++startId)
                ?: Robolectric.buildService(ChronoService::class.java, intent).create().startCommand(0, ++startId)
            // The service handles commands on its own looper, which Robolectric runs only when
            // idled.
            service!!.get().serviceLooper?.let { shadowOf(it).idle() }
            idle()
        }
    }

    /**
     * Pending commands go out before the clock moves, and whatever the elapsed time caused is
     * delivered afterwards.
     */
    private fun run(millis: Long) {
        serve()
        idle(millis)
        serve()
    }

    private fun assertServiceStopped() {
        assertEquals(ChronoService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        // Robolectric only records the stop, so the controller is destroyed here and cleared for
        // the next open.
        service!!.destroy()
        service = null
    }

    private fun View.touch(action: Int, x: Float = 5f) {
        // Down time 0 and y fixed at 5, so only the action and x vary; serve runs after each event
        // because a touch can send commands to the service.
        dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5f, 0))
        serve()
    }

    /**
     * swipe(5f, 5f) is a tap, and horizontal distances such as 10 to 400 make swipes.
     */
    private fun View.swipe(from: Float, to: Float) { touch(MotionEvent.ACTION_DOWN, from); touch(MotionEvent.ACTION_UP, to) }

    // A drag of the thumb from the left edge to a fraction of the bar.
    private fun SeekBar.drag(fraction: Float) {
        // Starts at x 0, so a fraction over 1, as with 1.2, moves past the bar's end.
        touch(MotionEvent.ACTION_DOWN, 0f)
        touch(MotionEvent.ACTION_MOVE, width * fraction)
        touch(MotionEvent.ACTION_UP, width * fraction)
    }

    private fun ActCountdown.tap(id: Int) = findViewById<View>(id).swipe(5f, 5f)
    private fun ActCountdown.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ActCountdown.step() = listOf(text(R.id.minCountTvDescription), text(R.id.minCountTvChrono))
    private fun ActCountdown.icon() = shadowOf(findViewById<ImageButton>(R.id.minCountIbStartPause).drawable).createdFromResId
    private fun ActCountdown.bar(id: Int) = findViewById<SeekBar>(id)
    private fun ActCountdown.big() = findViewById<MaximizedCountdown>(R.id.maximizedCountdown)
    private fun ActCountdown.side() = findViewById<SlidingNotification>(R.id.slidingNotification).binding
    private fun ActCountdown.click(id: Int) { clickMenu(id); idle() }
    /**
     * Opens the side menu and sends only a down event; the tests that use it show the buttons act
     * on that event.
     */
    private fun ActCountdown.sideButton(button: (app.databinding.SlidingNotificationBinding) -> View) {
        click(R.id.countdown_menu_lateralmenu)
        button(side()).touch(MotionEvent.ACTION_DOWN)
    }
    /**
     * The view's background must be a ColorDrawable, or the cast throws ClassCastException.
     */
    private fun View.color() = (background as ColorDrawable).color

    @Test
    fun openingShowsTheFirstStepAndPlayPauseAndRestartDriveTheClock() {
        val screen = open()
        assertEquals(listOf("Short", "warm up", "03"), listOf(screen.title) + screen.step())
        assertEquals(Color.BLUE, screen.findViewById<View>(R.id.actCountdownLlCommonBackground).color())
        assertEquals(listOf("Next", "work", "00:05"), listOf(R.id.minCountTvNextLastEnd, R.id.minCountTvNextDescription, R.id.minCountTvNextDuration).map { screen.text(it) })
        assertEquals(R.drawable.ic_play_circle_fill_white, screen.icon())

        // Start, then 1 s: the second bar holds 1 of warm up's 3 s, and the index bar holds 1 of
        // the session's 21 s.
        screen.tap(R.id.minCountIbStartPause)
        run(1000)
        assertEquals(R.drawable.ic_pause_circle_fill_white, screen.icon())
        assertEquals(listOf("warm up", "02"), screen.step())
        assertEquals(listOf(1, 1), listOf(screen.bar(R.id.minCountSbSecond).progress, screen.bar(R.id.minCountSbIndex).progress))
        // 3 s more, 4 s in all: warm up's 3 s are over, and work has 4 of its 5 left in the first
        // of 2 sets.
        run(3000)
        assertEquals(listOf("work", "04", "1/2"), screen.step() + screen.text(R.id.minCountTvLevel1Description))
        assertEquals(Color.RED, screen.findViewById<View>(R.id.actCountdownLlCommonBackground).color())

        // The left button pauses, so 3 s of clock then change nothing on screen.
        screen.tap(R.id.minCountIbStartPauseLeft)
        run(3000)
        assertEquals(listOf("work", "04"), screen.step())
        assertEquals(R.drawable.ic_play_circle_fill_white, screen.icon())
        screen.tap(R.id.minCountIbStartPause)
        // 20 s is more than the 17 s left (4 + 4 + 5 + 4), so the session ends.
        run(20_000)
        assertEquals("Finished", screen.text(R.id.minCountTvNextLastEnd))
        assertEquals(R.drawable.ic_restart_circle_fill_black, screen.icon())
        // The restart icon starts again from warm up, and 1 s later the clock shows 02.
        screen.tap(R.id.minCountIbStartPause)
        run(1000)
        assertEquals(listOf("warm up", "02"), screen.step())
    }

    @Test
    fun secondAndStepButtonsRepeatWhileHeldAndBothBarsSeekWhilePlaying() {
        val screen = open()
        val forward = screen.findViewById<View>(R.id.minCountIbSecondForward)
        // A down moves one second at once, 3 to 2, and holding it for 500 ms repeats the move.
        forward.touch(MotionEvent.ACTION_DOWN)
        assertEquals(listOf("warm up", "02"), screen.step())
        run(500)
        forward.touch(MotionEvent.ACTION_UP)
        // 3 -> 2 -> 1 -> the next step at its full length
        assertEquals(listOf("work", "05"), screen.step())
        // One second back from work's full 5 goes into the previous step's last second.
        screen.tap(R.id.minCountIbSecondBackward)
        assertEquals(listOf("warm up", "01"), screen.step())
        // Forward twice reaches rest, and back once returns to work at its full length.
        screen.tap(R.id.minCountIbIndexForward)
        screen.tap(R.id.minCountIbIndexForward)
        screen.tap(R.id.minCountIbIndexBackward)
        assertEquals(listOf("work", "05"), screen.step())

        // a drag pauses the clock and lets it go on from the second reached
        screen.tap(R.id.minCountIbStartPause)
        run(1000)
        val seconds = screen.bar(R.id.minCountSbSecond)
        seconds.drag(0.5f)
        // Seconds left is max minus progress; the exact value depends on the bar's width, hence
        // the range.
        val left = seconds.max - seconds.progress
        assertTrue(left in 1..3)
        // sessionState 1 is the running state, which the next second ticking down confirms.
        assertEquals(listOf(1, AppState.formatTime(left, true)), listOf(screen.sessionState, screen.text(R.id.minCountTvChrono)))
        run(1000)
        assertEquals(AppState.formatTime(left - 1, true), screen.text(R.id.minCountTvChrono))
        // 70% of 21 s falls in the second "work", which ends at 17 s
        screen.bar(R.id.minCountSbIndex).drag(0.7f)
        assertEquals(listOf("work", "05"), screen.step())
        assertEquals("2/2", screen.text(R.id.minCountTvLevel1Description))
    }

    @Test
    fun maximizedClockTogglesOnTapSwipesStepsAndMinimizes() {
        val screen = open()
        screen.click(R.id.countdown_menu_maximize)
        val big = screen.big()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(big.visibility, screen.findViewById<View>(R.id.minimizedCountdown).visibility))
        assertEquals(listOf("03", Color.BLUE, Color.WHITE), listOf(big.text.toString(), big.color(), big.currentTextColor))

        // A tap with no movement toggles the clock: 1 after the first tap, 0 after the second.
        big.swipe(100f, 100f)
        assertEquals(1, screen.sessionState)
        big.swipe(100f, 100f)
        assertEquals(0, screen.sessionState)
        // Left to right goes forward to work; the toast text is checked exactly, spaces included.
        big.swipe(10f, 400f)
        assertEquals("#2  1/2  ", ShadowToast.getTextOfLatestToast())
        // Forward again to rest, 4 s on white: the text turns black, and so do the status bar and
        // the minimize icon.
        big.swipe(10f, 400f)
        assertEquals(listOf("04", Color.WHITE, Color.BLACK), listOf(big.text.toString(), big.color(), big.currentTextColor))
        val minimize = screen.findViewById<Toolbar>(R.id.actCountdownToolbar).menu.findItem(R.id.countdown_menu_minimize)
        assertEquals(listOf(Color.WHITE, R.drawable.ic_minimize_black), listOf(screen.window.statusBarColor, shadowOf(minimize.icon).createdFromResId))
        // Right to left goes back to work at its full 5.
        big.swipe(400f, 10f)
        assertEquals("05", big.text.toString())

        screen.click(R.id.countdown_menu_minimize)
        assertEquals(View.GONE, big.visibility)
        assertEquals(listOf("work", "05"), screen.step())
    }

    @Test
    fun sideMenuSlidesInHidesItselfAndItsChoicesAreKept() {
        // Both the proximity feature and a sensor are added, so that btProximity is shown.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true)
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY))
        var screen = open()
        val menu = screen.side().menu
        screen.click(R.id.countdown_menu_lateralmenu)
        assertEquals(View.VISIBLE, menu.visibility)
        // After 10.5 s with no touch, the menu has hidden itself.
        idle(10_500)
        assertEquals(View.GONE, menu.visibility)

        // button1 opens ActSettings, and the menu is gone 1 s later.
        screen.sideButton { it.button1 }
        assertEquals(ActSettings::class.java.name, screen.nextStarted().component!!.className)
        idle(1000)
        assertEquals(View.GONE, menu.visibility)
        // alarmsState after mute, alarms and tts, starting from 1: 2, then 1, then 3.
        val states = listOf<(app.databinding.SlidingNotificationBinding) -> View>({ it.btMute }, { it.btAlarms }, { it.btTts }).map {
            screen.sideButton(it)
            idle(2500)
            AppState.alarmsState
        }
        assertEquals(listOf(2, 1, 3), states)
        listOf<(app.databinding.SlidingNotificationBinding) -> View>({ it.btVibrate }, { it.btKeepScreenOn }, { it.btProximity }).forEach { screen.sideButton(it); idle(1000) }
        // With tts chosen, only btAlarms is dimmed to 0.65, and the three toggles now on show 1.
        assertEquals(listOf(0.65f, 1f, 1f, 1f, 1f), screen.side().run { listOf(btAlarms, btTts, btVibrate, btKeepScreenOn, btProximity) }.map { it.alpha })
        assertTrue(screen.big().keepScreenOn)

        // a new start of the app reads them back
        AppState.alarmsState = 1; AppState.alarmsVibrate = false; AppState.keepScreenOn = false; AppState.useProximitySensor = false
        // Creating ActSessions reloads the settings, so the saved values come back after the
        // in-memory reset.
        screens.add(Robolectric.buildActivity(ActSessions::class.java).create())
        assertEquals(listOf(3, true, true, true), listOf(AppState.alarmsState, AppState.alarmsVibrate, AppState.keepScreenOn, AppState.useProximitySensor))
        screen = open()
        assertEquals(1f, screen.side().btTts.alpha)
    }

    @Test
    fun theBannerShowsTheTimeLeftThePauseIconAndTheEnd() {
        // 6 s with a pre-alarm at 4 s left and a pause after it, then a 3 s white step.
        val hold = countdown("hold", 6, Color.RED).apply { setPreAlarmSeconds(4); isPauseAfter = true }
        val screen = open(Session("Banner", "").apply { root.addSegmentAtEnd(hold); root.addSegmentAtEnd(countdown("last", 3, Color.WHITE)) })
        val banner = screen.side()
        val clock = screen.findViewById<View>(R.id.minCountTvChrono)
        // a strip at the top, with the clock in sight below it
        fun stripAboveTheClock() = IntArray(2).also { banner.container.getLocationInWindow(it) }[1] + banner.container.height <=
            IntArray(2).also { clock.getLocationInWindow(it) }[1]
        screen.tap(R.id.minCountIbStartPause)
        // 2 s in, 4 s are left, which is the pre-alarm, so the banner shows 04 in white on the red
        // step.
        run(2000)
        assertEquals(listOf(View.VISIBLE, "04", Color.WHITE), listOf(banner.container.visibility, banner.textDescription.text.toString(), banner.textDescription.currentTextColor))
        assertTrue(stripAboveTheClock())
        // At 4.5 s the 2 s timed hide has run and the banner is gone.
        run(2500)
        assertEquals(View.GONE, banner.container.visibility)
        // At 6.5 s hold has ended, and the pause banner shows the icon with no text and stays.
        run(2000)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(banner.container, banner.pauseButton, banner.textDescription).map { it.visibility })
        // black on the white step
        assertEquals(listOf(Color.WHITE, R.drawable.ic_pause_black), listOf(banner.backgroundView.color(), shadowOf(banner.pauseButton.drawable).createdFromResId))
        // the session waits on the next step
        assertEquals(listOf("last", "03", 0), screen.step() + screen.sessionState)
        screen.tap(R.id.minCountIbStartPause)
        // Started again, last runs its 3 s and the banner shows End in black.
        run(4000)
        assertEquals(listOf(View.VISIBLE, "End", Color.BLACK), listOf(banner.container.visibility, banner.textDescription.text.toString(), banner.textDescription.currentTextColor))
        assertTrue(stripAboveTheClock())
    }

    @Test
    fun backMidSessionAsksBeforeLeavingAndLeavingStopsTheService() {
        // before the start, the up arrow leaves at once
        var screen = open()
        screen.click(android.R.id.home)
        assertTrue(screen.isFinishing)
        assertServiceStopped()

        // startNow starts the clock as the screen opens; back then asks first, the negative answer
        // stays and the positive one leaves.
        screen = open(startNow = true)
        run(1000)
        screen.onBackPressedDispatcher.onBackPressed()
        latestDialog().clickButton(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(screen.isFinishing)
        screen.onBackPressedDispatcher.onBackPressed()
        latestDialog().clickButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
        assertServiceStopped()
    }

    @Test
    fun withoutASessionTheScreenStopsTheServiceAndOpensTheListOnce() {
        // No intent and no session in AppState: onCreate finishes, opens ActSessions once and
        // stops the service without starting it.
        val screen = Robolectric.buildActivity(ActCountdown::class.java).create().get()
        assertTrue(screen.isFinishing)
        assertEquals(ActSessions::class.java.name, screen.nextStarted().component!!.className)
        assertEquals(null, screen.nextStarted())
        assertEquals(ChronoService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun theStepListCentresTheCurrentStepAndATapJumpsThere() {
        // 12 sets give 1 + 24 = 25 steps; after 15 forward taps the index is 15, a work step,
        // since odd indices are work.
        val screen = open(short(sets = 12))
        repeat(15) { screen.tap(R.id.minCountIbIndexForward) }
        screen.tap(R.id.minCountIbStartPause)
        // 2 s of running, then a pause, leaves 3 of work's 5 s.
        run(2000)
        screen.tap(R.id.minCountIbStartPause)
        screen.click(R.id.countdown_menu_show_list)
        // The intent the screen started carries the index and the seconds left to the list.
        val list = Robolectric.buildActivity(ActUnrolledList::class.java, screen.nextStarted()).setup().visible().also { screens.add(it) }.get()
        val rv = list.findViewById<RecyclerView>(R.id.unrolledListRv)
        // 3 s for the smooth scroll to settle.
        idle(3000)
        val current = rv.findViewHolderForAdapterPosition(15)!!.itemView
        assertTrue(current.findViewById<View>(R.id.unrolledItemFlBorder).isActivated)
        // The row's centre must lie within one row height of the list's centre.
        assertEquals(rv.height / 2f, (current.top + current.bottom) / 2f, current.height.toFloat())
        // 3 s left of 5
        val progress = current.findViewById<View>(R.id.unrolledItemFlProgress)
        assertEquals(listOf(View.VISIBLE, 0.6f), listOf(progress.visibility, progress.scaleX))

        // Row 14 is the rest before it; tapping its content moves the screen there, at 04.
        rv.findViewHolderForAdapterPosition(14)!!.itemView.findViewById<View>(R.id.unrolledItemCvContent).performClick()
        serve()
        assertEquals(listOf("rest", "04"), screen.step())
        list.findViewById<View>(R.id.unrolledListBtBack).performClick()
        assertTrue(list.isFinishing)
    }

    @Test
    fun tutorialsShowOnceWhenToldNotToShowAgain() {
        var screen = open()
        val first = screen.findViewById<View>(R.id.countdown_tutorial1_fl_content)
        assertEquals(View.VISIBLE, first.visibility)
        // without a proximity sensor its part of the tutorial and its button are left out
        assertEquals(View.GONE, screen.findViewById<View>(R.id.act_countdown_tutorial_ll_proximity).visibility)
        assertEquals(View.GONE, screen.side().btProximity.visibility)
        // Ticking the box before the button keeps this tutorial from showing again, and the
        // maximized one works the same way.
        screen.findViewById<View>(R.id.countdown_tutorial1_cb).performClick()
        screen.findViewById<View>(R.id.countdown_tutorial1_bt).performClick()
        assertEquals(View.GONE, first.visibility)
        screen.click(R.id.countdown_menu_maximize)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.countdown_tutorial_max_fl_content).visibility)
        screen.findViewById<View>(R.id.countdown_tutorial_max_cb).performClick()
        screen.findViewById<View>(R.id.countdown_tutorial_max_bt).performClick()

        // A new screen, with the choices kept, shows neither tutorial.
        screen = open()
        screen.click(R.id.countdown_menu_maximize)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.countdown_tutorial1_fl_content).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.countdown_tutorial_max_fl_content).visibility)
    }

    @Test
    fun stepsAndSecondsStopAtTheEndsOfTheSession() {
        val screen = open()
        // Back at the first step and back at its first second both do nothing.
        screen.tap(R.id.minCountIbIndexBackward)
        screen.tap(R.id.minCountIbSecondBackward)
        assertEquals(listOf("warm up", "03"), screen.step())
        // the index bar dragged to its very end goes one step forward
        screen.bar(R.id.minCountSbIndex).drag(1.2f)
        assertEquals("work", screen.text(R.id.minCountTvDescription))
        // From work at index 1, three taps reach index 4, the last rest, so no next step is shown.
        repeat(3) { screen.tap(R.id.minCountIbIndexForward) }
        assertEquals(listOf("rest", "Last repetition"), listOf(screen.text(R.id.minCountTvDescription), screen.text(R.id.minCountTvNextLastEnd)))
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.minCountTvNextDescription).visibility)
        // Two more taps stay on the last step, and a second forward then ends the session at 00.
        repeat(2) { screen.tap(R.id.minCountIbIndexForward) }
        screen.tap(R.id.minCountIbSecondForward)
        assertEquals(listOf("rest", "00", "Finished"), screen.step() + screen.text(R.id.minCountTvNextLastEnd))
        assertEquals(R.drawable.ic_restart_circle_fill_black, screen.icon())
    }

    @Test
    fun aSingleStepSessionHidesTheStepControlsAndASwipeEndsIt() {
        // One 30 s step, started at once, so the state is 1.
        val screen = open(Session("One", "").apply { root.addSegmentAtEnd(countdown("plank", 30, Color.RED)) }, startNow = true)
        assertEquals(1, screen.sessionState)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.minCountSbIndex).visibility)
        assertEquals(listOf("", View.GONE), listOf(screen.text(R.id.minCountTvNextLastEnd), screen.findViewById<View>(R.id.minCountTvNextDescription).visibility))
        screen.click(R.id.countdown_menu_maximize)
        // A forward swipe ends it at 00 with state 2, and a backward swipe restores 30 with state
        // 0.
        screen.big().swipe(10f, 400f)
        assertEquals(listOf("00", 2), listOf(screen.big().text.toString(), screen.sessionState))
        screen.big().swipe(400f, 10f)
        assertEquals(listOf("30", 0), listOf(screen.big().text.toString(), screen.sessionState))
    }

    @Test
    fun recreatingTheScreenKeepsTheMaximizedClockOnItsStep() {
        // Forward to work, then maximized; recreate builds a new activity in the same controller.
        open().apply { tap(R.id.minCountIbIndexForward); click(R.id.countdown_menu_maximize) }
        screens[0].recreate()
        val again = screens[0].get() as ActCountdown
        // serve delivers what the new screen asks of the service.
        serve()
        assertEquals(listOf(View.VISIBLE, "05", Color.RED), listOf(again.big().visibility, again.big().text.toString(), again.big().color()))
        assertEquals(View.GONE, again.findViewById<View>(R.id.minimizedCountdown).visibility)
    }

    @Test
    fun theProximitySensorTogglesWhenOnAndIgnoresQuickRepeats() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        sensors.addSensor(sensor)
        // the start and pause beeps
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        val screen = open()
        fun near(distance: Float = 0f): Int {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(distance)).build())
            serve()
            return screen.sessionState
        }
        idle(500)
        // Before the option is turned on, a near reading does nothing.
        assertEquals(0, near())
        AppState.useProximitySensor = true
        // A distance of 8 is not near; 0 starts the clock, and 0 again at once is ignored.
        assertEquals(listOf(0, 1, 1), listOf(near(8f), near(), near()))
        // After 500 ms a near reading counts again and pauses the clock.
        run(500)
        assertEquals(0, near())
    }

    @Test
    fun comingBackFromTheEditorShowsTheEditedSessionFromItsStart() {
        val screen = open()
        screen.tap(R.id.minCountIbIndexForward)
        // mid-session, the side menu's edit button asks first
        screen.sideButton { it.button2 }
        latestDialog().clickButton(DialogInterface.BUTTON_POSITIVE)
        // Leaving for the editor stops the service, and the screen is paused and stopped as if
        // covered.
        assertServiceStopped()
        screens[0].pause().stop()

        val editor = Robolectric.buildActivity(ActSessionEdition::class.java, screen.nextStarted()).setup().also { screens.add(it) }
        (AppState.currentSession!!.root.segments[0] as Countdown).setSeconds(7)
        editor.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(editor.get().isFinishing)
        // Back on the screen, the session restarts from warm up at 07, not at work.
        screens[0].restart().resume()
        serve()
        assertEquals(listOf("warm up", "07", 0), screen.step() + screen.sessionState)
        screen.tap(R.id.minCountIbStartPause)
        run(1000)
        assertEquals(listOf("warm up", "06"), screen.step())
    }
}
