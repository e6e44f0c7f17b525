/*
 * Runs a stepped countdown session as an Android service that outlives the screen. onCreate takes
 * the session from AppState, loads its first step, starts an urgent-audio handler thread with a
 * TimerMessageHandler, and builds the CountdownTimer sized to that step. onStartCommand turns each
 * action intent into a numbered message for that thread, while gotoIndex, gotoSecond and
 * pauseOrStopTimer reposition the countdown and then publish state on the EventBuses and refresh
 * the notification. The current index, remaining seconds and timer are shared state that these
 * calls keep in step, and onDestroy clears every handler queue before dropping its helper.
 */
package com.lannevo.complextimer

import android.app.Service
import android.content.Intent
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.Process
import android.os.SystemClock
import android.util.Log
import app.compat.CountdownHandler
import app.timer.AlarmsStateData
import app.timer.AppState
import app.timer.AudioHelper
import app.timer.CountdownProgress
import app.timer.CountdownTimer
import app.timer.EventBuses
import app.timer.PlaybackNotifier
import app.timer.Session
import app.timer.SessionStateData
import app.timer.SpeechHelper
import app.timer.TickerData
import app.timer.TimerMessageHandler
import app.timer.VibratorWrapper

class ChronoService : Service() {
    @JvmField
    var session: Session? = null
    @JvmField
    var unrolledList: ArrayList<CountdownProgress>? = null
    @JvmField
    var currentIndex = 0
    @JvmField
    var currentItem: CountdownProgress? = null

    var wakeLock: PowerManager.WakeLock? = null
    @JvmField
    var timer: CountdownTimer? = null
    @JvmField
    var remainingSeconds = 0
    @JvmField
    var initialSeconds = 0

    companion object {
        const val ZERO_FLAG = 0
        @JvmStatic
        fun publishAlarmsState() {
            // Wraps the current AppState.alarmsState in an AlarmsStateData and posts it on the
            // lifecycle bus.
            val alarmsState = AlarmsStateData(AppState.alarmsState)
            EventBuses.lifecycleBus.post(alarmsState)
        }
    }

    /**
     * Logs which call found which value null, removes the foreground notification and stops the
     * service; stopSelf(-1) stops it whatever start ids are outstanding.
     */
    fun abortService(caller: String, missing: String) {
        Log.w("ChronoService", "$caller. $missing is null. Closing ChronoService.")
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf(-1)
    }

    var serviceLooper: Looper? = null
    var serviceHandler: TimerMessageHandler? = null
    @JvmField
    var audioHelper: AudioHelper? = null
    @JvmField
    var speechHelper: SpeechHelper? = null
    @JvmField
    var vibratorWrapper: VibratorWrapper? = null
    @JvmField
    var notifier: PlaybackNotifier? = null

    override fun onCreate() {
        super.onCreate()
        session = AppState.currentSession
        // Without a session nothing else is built, so serviceHandler stays null and the first
        // onStartCommand stops the service.
        if (session == null) {
            abortService("onCreate()", "session")
            return
        }
        currentIndex = 0
        unrolledList = session!!.steps
        // Must run before the timer is built, because it sets initialSeconds, which sizes the
        // timer.
        initCurrentItem(currentIndex)
        val handlerThread = HandlerThread("serviceThread", Process.THREAD_PRIORITY_URGENT_AUDIO)
        handlerThread.start()
        serviceLooper = handlerThread.looper
        serviceHandler = TimerMessageHandler(this, handlerThread.looper)
        audioHelper = AudioHelper(this)
        speechHelper = SpeechHelper(this)
        vibratorWrapper = VibratorWrapper(this)

        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        wakeLock =
            powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "CT:WakelockTag"
            )
        // 3600000 ms times 24 is 86,400,000 ms, after which the lock is released on its own.
        wakeLock?.acquire(3600000L * 24L) // timeout 24 hours
        // A first step of 90 seconds gives a duration of 90000 ms.
        val duration = initialSeconds * 1000L
        timer = CountdownTimer(this, duration)
        // The handler is attached after construction because it is built from the timer itself.
        timer!!.myHandler = CountdownHandler(timer!!)
    }

    override fun onDestroy() {
        wakeLock?.let {
            // isHeld guards the release, since a timed lock may already have expired.
            if (it.isHeld) it.release()
        }
        timer?.pause()
        timer?.let {
            it.myHandler.removeMessages(1)
            it.pending = true
            it.running = false
        }
        timer = null
        // Queued messages are dropped before the looper quits, so no timer action runs during
        // teardown.
        serviceHandler?.removeCallbacksAndMessages(null)
        serviceHandler = null
        serviceLooper?.quit()
        serviceLooper = null
        audioHelper?.audioHandler?.removeCallbacksAndMessages(null)
        audioHelper = null
        speechHelper?.ttsHandler?.removeCallbacksAndMessages(null)
        // The text-to-speech engine is stopped and shut down before the reference is cleared.
        if (speechHelper?.tts != null) {
            speechHelper!!.tts?.stop()
            speechHelper!!.tts?.shutdown()
            speechHelper?.tts = null
        }
        speechHelper = null
        vibratorWrapper?.vibrationHandler?.removeCallbacksAndMessages(null)
        vibratorWrapper = null
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Both the action and the handler must exist; otherwise the service stops itself.
        if (intent.action != null && serviceHandler != null) {
            val handler = serviceHandler
            val info: Message = handler!!.obtainMessage()
            // arg1 carries the start id and arg2 the action code; -1 marks an action with no
            // matching code.
            info.arg1 = startId
            info.arg2 = -1
            when (intent.action) {
                "com.lannevo.complextimer.SERVICE_ACTION_PLAY_TIMER" -> info.arg2 = 0
                "com.lannevo.complextimer.SERVICE_ACTION_PAUSE_TIMER" -> info.arg2 = 1
                "com.lannevo.complextimer.SERVICE_ACTION_REQUEST_TICKER_INTENT" -> info.arg2 = 3
                "com.lannevo.complextimer.SERVICE_ACTION_START_FOREGROUND" -> info.arg2 = 4
                "com.lannevo.complextimer.SERVICE_ACTION_INDEX_BACKWARD" -> info.arg2 = 5
                "com.lannevo.complextimer.SERVICE_ACTION_INDEX_FORWARD" -> info.arg2 = 6
                "com.lannevo.complextimer.SERVICE_ACTION_GOTO_INDEX" -> {
                    info.arg2 = 7
                    // The seek target is stored in a field before the message is sent, so the
                    // handler thread reads it from there; a missing extra gives 0.
                    seekIndex = intent.getIntExtra("com.lannevo.complextimer.EXTRA_PARAM_INDEX", 0)
                }
                "com.lannevo.complextimer.SERVICE_ACTION_GOTO_SECOND" -> {
                    info.arg2 = 8
                    seekSecond = intent.getIntExtra("com.lannevo.complextimer.EXTRA_PARAM_SECOND", 0)
                }
                "com.lannevo.complextimer.SERVICE_ACTION_RESTART_TIMER" -> info.arg2 = 9
                "com.lannevo.complextimer.SERVICE_ACTION_SECOND_BACKWARD" -> info.arg2 = 10
                "com.lannevo.complextimer.SERVICE_ACTION_SECOND_FORWARD" -> info.arg2 = 11
                "com.lannevo.complextimer.SERVICE_ACTION_ALARMS_MUTE" -> info.arg2 = 12
                "com.lannevo.complextimer.SERVICE_ACTION_ALARMS_AS_SETTINGS" -> info.arg2 = 13
                "com.lannevo.complextimer.SERVICE_ACTION_ALARMS_TTS" -> info.arg2 = 14
                "com.lannevo.complextimer.SERVICE_ACTION_ALARMS_VIBRATE" -> {
                    // Handled here on the calling thread: arg2 stays -1, so no message is sent for
                    // this action.
                    AppState.alarmsVibrate = intent.getBooleanExtra(
                        "com.lannevo.complextimer.EXTRA_ALARMS_VIBRATE",
                        false
                    )
                }
                "com.lannevo.complextimer.SERVICE_ACTION_CLOSE_COUNTDOWN" -> info.arg2 = 16
                "com.lannevo.complextimer.SERVICE_ACTION_UPDATE_NOTIFICATION" -> info.arg2 = 17
                "com.lannevo.complextimer.SERVICE_ACTION_ALARMS_PAUSE_START_BEEP" -> info.arg2 = 18
            }
            // Unknown actions and the vibrate action post nothing.
            if (info.arg2 != -1) handler.sendMessage(info)
        } else abortService("onStartCommand()", "intent or serviceHandler")
        // START_NOT_STICKY keeps the system from recreating the service after it is killed unless
        // new start intents are pending.
        return START_NOT_STICKY
    }

    // 1 while the countdown runs, 2 at the end of the last item, else 0
    val playbackState: Int
        get() = when {
            timer!!.running -> 1
            // State 2 means the index sits at lastStepIndex with no seconds left.
            currentIndex == session!!.lastStepIndex && remainingSeconds == 0 -> 2

            else -> 0
        }

    @JvmField

    var seekIndex = 0
    @JvmField
    var seekSecond = 0
    /**
     * A single-step session cannot change index, so the target only picks the end or the start of
     * that step.
     */
    fun gotoIndex(targetIndex: Int) {
        if (session == null) {
            abortService("gotoIndex()", "session or countdownTimer")
            return
        }
        if (session!!.isSingleStep) {
            pauseOrStopTimer(givePriority = false)
            // Backdates the notifier's last update time by 400 ms.
            notifier!!.lastUpdateTime = SystemClock.elapsedRealtime() - 400L
            // With initialSeconds 60, target 1 leaves 0 seconds and target 0 restarts at 60.
            if (targetIndex > 0) gotoSecond(0)
            else gotoSecond(initialSeconds)
        } else {
            // Pauses without publishing, since this method publishes once the new position is set.
            pauseOrStopTimer(false)
            // Negative targets clamp to 0. With lastStepIndex 5, a target of 9 becomes 5 and is marked
            // as the end.
            var index = if (targetIndex < 0) 0 else targetIndex
            val end = index > session!!.lastStepIndex
            if (end) {
                index = session!!.lastStepIndex
            }
            currentIndex = index
            initCurrentItem(index)
            // The timer is reset to the full length of the new step, in milliseconds.
            timer!!.setRemaining(initialSeconds * 1000L)
            if (end)
                // Zeroing the last step makes playbackState report 2.
                gotoSecond(0)
            EventBuses.lifecycleBus.post(SessionStateData(playbackState))
            publishTick(deploySlider = false, animateProgressbar = true)
            notifier!!.updateNotification(currentIndex, remainingSeconds, playbackState, false)
        }
    }

    /**
     * Clamps to the current step: with initialSeconds 60, a target of 75 becomes 60 and -5 becomes
     * 0.
     */
    fun gotoSecond(targetSecond: Int) {
        var second = targetSecond
        if (second < 0) second = 0
        val s = initialSeconds
        remainingSeconds = if (second > s) s else second
        // The timer works in milliseconds, so 60 seconds sets 60000.
        timer!!.setRemaining(remainingSeconds * 1000L)
        EventBuses.lifecycleBus.post(SessionStateData(playbackState))
        publishTick(deploySlider = false, animateProgressbar = true)
        notifier!!.updateNotification(currentIndex, remainingSeconds, playbackState, true)
    }

    fun initCurrentItem(listIndex: Int) {
        if (unrolledList == null) {
            abortService("initCurrentItem()", "unrolledList")
            return
        }
        // The index is read from unrolledList by the caller's value.
        listIndex.coerceIn(0..unrolledList!!.lastIndex)
        currentItem = unrolledList!![listIndex]
        // Each item starts at its full length in seconds.
        initialSeconds = currentItem!!.totalSeconds
        remainingSeconds = initialSeconds
    }

    /**
     * With givePriority false this only pauses the timer and leaves publishing to the caller; true
     * also refreshes the notification and posts state and a tick.
     */
    fun pauseOrStopTimer(
        givePriority: Boolean
    ) {
        timer!!.pause()
        if (!givePriority) return
        notifier!!.updateNotification(currentIndex, remainingSeconds, playbackState, true)
        EventBuses.lifecycleBus.post(SessionStateData(playbackState))
        publishTick(deploySlider = false, animateProgressbar = true)
    }

    /**
     * Ticks go on the foreground bus, while session and alarm state go on the lifecycle bus.
     */
    fun publishTick(deploySlider: Boolean, animateProgressbar: Boolean) {
        val tickerData = TickerData(
            remainingSeconds,
            currentIndex,
            deploySlider,
            animateProgressbar
        )
        EventBuses.foregroundBus.post(tickerData)
    }

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Removing the app's task ends the countdown and its notification.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf(-1)
    }
}
