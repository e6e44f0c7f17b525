package app.timer;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import app.compat.CountdownHandler;
import com.lannevo.complextimer.ChronoService;

/**
 * Countdown measured against elapsedRealtime, so wall-clock changes do not affect it. While
 * paused, remainingMillis holds the time left. While running, targetTime holds the moment it
 * reaches zero, and handler message 1 drives the ticks.
 */
public final class CountdownTimer {

    public long             remainingMillis;
    public long             targetTime;           // elapsedRealtime at which the countdown reaches zero
    public boolean          running;
    public boolean          pending;
    public CountdownHandler myHandler;

    public final ChronoService service;


    public CountdownTimer(ChronoService service, long res) {
        this.service = service;
        remainingMillis = res;
    }


    /**
     * Does nothing unless running. Removing message 1 stops any tick from arriving after the
     * pause.
     */
    public final synchronized void pause() {

        if (running) {

            // how much time left
            long remaining = targetTime - SystemClock.elapsedRealtime();

            // cancel any in-flight messages
            myHandler.removeMessages(1);

            // stash it
            setRemaining(remaining);

            running = false;
        }
    }


    /**
     * targetTime is recomputed from the time stashed at pause, so time spent paused is not
     * counted.
     */
    public final synchronized void resume() {

        // elapsedRealtime at which the countdown reaches zero
        targetTime = SystemClock.elapsedRealtime() + remainingMillis;

        // (Re)post the first tick message
        myHandler.removeMessages(1);
        myHandler.sendMessage(myHandler.obtainMessage(1));
        pending = false;
        running = true;
    }



    public final void setRemaining(long millis) {
        // Negative input is stored as 0. For example, -200 gives remainingMillis 0.
        remainingMillis = millis >= 0 ? millis : 0L;
        targetTime = SystemClock.elapsedRealtime() + millis;
    }




    /**
     * Rounds to the nearest second: 2499 ms gives 2 and 2500 ms gives 3. All work runs only when
     * that whole-second value changes, so callbacks fire once per second.
     */
    public final void onTick(long millis) {

        float secondsLeft = (float)millis / 1000;
        if (Float.isNaN(secondsLeft)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        int wholeSecondsLeft = Math.round(secondsLeft);

        if (wholeSecondsLeft != service.remainingSeconds) {

            service.remainingSeconds = wholeSecondsLeft;

            if (service.remainingSeconds < 1) {
                // The finish cue is delayed by millis-350. Handler treats a negative delay as 0,
                // so 480 ms waits 130 ms, while 200 ms fires at once.
                sendAudioCallback("onFinish", millis - 350L);
                sendTtsCallback("onFinish", millis - 350L);
                sendVibrationCallback("onFinish", millis - 350L);
            }

            // True when preAlarmSeconds lies between 4 and seconds-2 inclusive. For example, with
            // seconds 30 and preAlarmSeconds 10, the cue plays when 10 seconds are left.
            boolean showingTime = service.currentItem.countdown.preAlarmSeconds >= 4 && service.currentItem.countdown.preAlarmSeconds <= service.currentItem.countdown.seconds - 2;
            boolean timeChanged = service.currentItem.countdown.preAlarmSeconds == service.remainingSeconds;
            boolean deploySlider = showingTime && timeChanged;

            if (deploySlider) {
                sendAudioCallback("onTick", 120L);
                sendTtsCallback("onTick", 120L);
                sendVibrationCallback("onTick", 120L);

            } else {
                // Without that cue, audio and vibration (no speech) tick at 2 and at 1 second
                // left.
                if (service.remainingSeconds == 2 || service.remainingSeconds == 1) {
                    sendAudioCallback("onTick", 0L);
                    sendVibrationCallback("onTick", 0L);
                }
            }
            if (service.remainingSeconds == 0) {
                // At zero, the slider deploys on the last step, or on an earlier step whose
                // isPauseAfter is set.
                if (service.currentIndex != service.session.getLastStepIndex()) {
                    if (service.currentItem.countdown.isPauseAfter) deploySlider = true;
                } else deploySlider = true;
            }

            // ### Inform the UI
            service.publishTick(deploySlider, true);

            // ## Update the notification
            service.notifier.updateNotification(service.currentIndex, service.remainingSeconds, service.getPlaybackState(), false);
        }
    }

    /**
     * elapsedBeforeFinish is an elapsedRealtime timestamp. If there is no session, the service is
     * aborted. Otherwise, unless this is the last step, the next segment starts at once.
     */
    public final void finishTimer(long elapsedBeforeFinish) {
        // Stopped until resume(): after the last step, and after a pause-after step.
        running = false;

        final Session session1 = service.session;
        if (session1 == null) {
            service.abortService("initTimer().onFinish()", "session");
            return;
        }

        boolean isLastStep = service.currentIndex == session1.getLastStepIndex();
        boolean pauseAfter = service.currentItem.countdown.isPauseAfter;

        if (!isLastStep) {


            // ## Not last segment: Proceed to the next.
            service.initCurrentItem(++service.currentIndex);


            long additionalTime = 0L;

            // Overshoot past the end is carried into the next segment. With isPauseAfter set,
            // there is no carry, and the timer is not resumed here.
            if (!pauseAfter) {
                // Calculate the leftover
                additionalTime = SystemClock.elapsedRealtime() - elapsedBeforeFinish;
            }

            // Initialize CountdownTimer with the next item's seconds minus the leftover if any.
            long nextDuration = (long) service.initialSeconds * 1000L - additionalTime;
            service.timer.setRemaining(nextDuration);

            if (!pauseAfter) {
                service.timer.resume();
            }
            // Inform UI that a new segment has just started.
            service.publishTick(false, false);
        }

        // ## Update the notification
        // Runs on both paths, including after the last step, past the throttle of the tick's update.
        service.notifier.updateNotification(service.currentIndex, service.remainingSeconds, service.getPlaybackState(), true);

        EventBuses.lifecycleBus.post(new SessionStateData(service.getPlaybackState()));
    }


    /**
     * Skipped when there is no audio helper. index and left are captured when sending, not when
     * the message is delivered.
     */
    public final void sendAudioCallback(String type, long delay) {
        if (service.audioHelper != null) {
            AudioHelper audioHelper = service.audioHelper;
            Message msg = audioHelper.audioHandler.obtainMessage();
            Bundle bundle = msg.getData();
            bundle.putInt("index", service.currentIndex);
            bundle.putInt("left", service.remainingSeconds);
            bundle.putString("callback", type);
            msg.setData(bundle);

            service.audioHelper.audioHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Same bundle layout as the audio and vibration callbacks.
     */
    public final void sendTtsCallback(String type, long delay) {

        SpeechHelper ttsHelper = service.speechHelper;
        Message msg = ttsHelper.ttsHandler.obtainMessage();
        Bundle bundle = msg.getData();
        bundle.putInt("index", service.currentIndex);
        bundle.putInt("left", service.remainingSeconds);
        bundle.putString("callback", type);
        msg.setData(bundle);

        service.speechHelper.ttsHandler.sendMessageDelayed(msg, delay);
    }

    public final void sendVibrationCallback(String type, long delay) {

        // Skipped when there is no vibrator helper.
        if (service.vibratorWrapper != null) {
            VibratorWrapper vibratorWrapper = service.vibratorWrapper;
            Message msg = vibratorWrapper.vibrationHandler.obtainMessage();
            Bundle bundle = msg.getData();
            bundle.putInt("index", service.currentIndex);
            bundle.putInt("left", service.remainingSeconds);
            bundle.putString("callback", type);
            msg.setData(bundle);

            service.vibratorWrapper.vibrationHandler.sendMessageDelayed(msg, delay);
        }
    }


}
