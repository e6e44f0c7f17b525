/*
 * Plays the timer's vibration patterns. Construction starts a dedicated HandlerThread and gives
 * its looper to a TimerMessageHandler, which also receives this wrapper. playEffect turns an
 * effect code into a waveform. It first checks the global alarm switch, then the setting for that
 * event, and sends the waveform to whichever Vibrator getVibrator returns for the API level.
 */
package app.timer

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.HandlerThread
import android.os.Process
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import util.OrderUtil

class VibratorWrapper(val context1: Context) : ContextWrapper(context1) {
    companion object {
        /**
         * Each pattern starts with a delay, then alternates on and off durations in milliseconds;
         * this one is three 100 ms pulses separated by 100 ms gaps, 500 ms in all.
         */
        val PATTERN_TRIPLE_TAP = longArrayOf(0, 100, 100, 100, 100, 100)
        val PATTERN_LONG_DOUBLE = longArrayOf(0, 400, 300, 400)
        val PATTERN_ONE_SECOND = longArrayOf(0, 1000)
        val PATTERN_DOUBLE_SHORT = longArrayOf(0, 100, 200, 100)
        val PATTERN_SHORT_DOUBLE = longArrayOf(0, 100, 100, 100)
        val PATTERN_FIVE_TAP = longArrayOf(
            0, 100, 100, 100, 100, 100, 100, 100, 100,
            100
        )
        val PATTERN_MEDIUM_DOUBLE = longArrayOf(0, 150, 50, 150)
        /**
         * Nine durations follow the zero delay, so the waveform ends on an on segment: pulses of
         * 100, 80, 80, 80 and 80 ms.
         */
        val PATTERN_DOUBLE_LONG = longArrayOf(
            0, 100, 200, 80, 80, 80, 80,
            80, 200, 80
        )
    }

    @JvmField

    val vibrationHandler: TimerMessageHandler
    @JvmField
    val steps = AppState.currentSession?.steps
    @JvmField
    var stepIndex: Int = 0
    @JvmField
    var secondsLeft: Int = 0
    @JvmField
    var currentStep: CountdownProgress? = null

    init {
        // The thread must be started before its looper is read, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        val handlerThread = HandlerThread("vibratorThread", Process.THREAD_PRIORITY_URGENT_AUDIO)
        handlerThread.start()
        vibrationHandler = TimerMessageHandler(this, handlerThread.looper)
    }

    fun getVibrator(): Vibrator {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                context1.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context1.getSystemService(VIBRATOR_SERVICE) as Vibrator
        }
    }

    fun playEffect(effect: Int) {
        if (!AppState.alarmsVibrate) return
        var outState = false
        // OrderUtil.ordinal turns the int into an index into HapticEffect.values(); an index
        // outside the enum throws ArrayIndexOutOfBoundsException.
        val pattern = when (HapticEffect.values()[OrderUtil.ordinal(effect)]) {
            HapticEffect.TRIPLE_TAP -> {
                outState = AppState.preAlarmVibration
                PATTERN_TRIPLE_TAP
            }
            HapticEffect.SHORT_DOUBLE -> {
                // SHORT_DOUBLE and LONG_DOUBLE also need secondsLeft == 2. The other effects ignore
                // secondsLeft.
                outState = AppState.preWorkVibration && secondsLeft == 2
                PATTERN_SHORT_DOUBLE
            }
            HapticEffect.LONG_DOUBLE -> {
                outState = AppState.prePauseVibration && secondsLeft == 2
                PATTERN_LONG_DOUBLE
            }
            HapticEffect.FIVE_TAP -> {
                outState = AppState.workVibration
                PATTERN_FIVE_TAP
            }
            HapticEffect.MEDIUM_DOUBLE -> {
                outState = AppState.workShortVibration
                PATTERN_MEDIUM_DOUBLE
            }
            HapticEffect.ONE_SECOND -> {
                outState = AppState.pauseVibration
                PATTERN_ONE_SECOND
            }
            HapticEffect.DOUBLE_SHORT -> {
                outState = AppState.pauseShortVibration
                PATTERN_DOUBLE_SHORT
            }
            HapticEffect.DOUBLE_LONG -> {
                outState = AppState.endVibration
                PATTERN_DOUBLE_LONG
            }
        }
        // A disabled event returns here; e.g. SHORT_DOUBLE with preWorkVibration on but
        // secondsLeft 3 plays nothing.
        if (!outState) return
        // Below API 26 the long[] overload is used; -1 in both calls plays the waveform once
        // without repeating.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getVibrator().vibrate(pattern, -1)
        } else {
            getVibrator().vibrate(VibrationEffect.createWaveform(pattern, -1))
        }
    }
}
