/*
 * Lets the user seek the countdown through a seek bar. Touch start saves the countdown view's
 * session state; each user-made progress change pauses a playing timer and sends ChronoService the
 * second to go to; touch stop resumes play if the saved state was 1 and posts a CountdownRunnable
 * 300 ms later.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.widget.SeekBar;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.ChronoService;
import com.lannevo.complextimer.customviews.MinimizedCountdown;

import app.timer.ActionDispatcher;
import app.timer.CountdownRunnable;
import kotlin.jvm.internal.Intrinsics;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Snapshot from onStartTrackingTouch; 1 counts as playing.
     */
    public int sessionState;
    public final MinimizedCountdown countdownView;

    public SeekBarListener(MinimizedCountdown minimizedCountdown) {
        this.countdownView = minimizedCountdown;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        // Changes set from code arrive with fromUser false and cause no seek.
        if (fromUser) {
            CountdownActionsListener minimizedActionsListener = this.countdownView.getMinimizedActionsListener();
            if (minimizedActionsListener != null) {
                // The bar is reversed: second = max minus progress, so max 300 and progress 60
                // seek to second 240.
                int max = seekBar.getMax() - progress;
                ActCountdown actCountdown = ((ActionDispatcher) minimizedActionsListener).activity;
                // This reads the activity's current state, not the snapshot.
                if (actCountdown.sessionState == 1) {
                    actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_PAUSE_TIMER");
                }
                Intent putExtra = new Intent(actCountdown, ChronoService.class).setAction("com.lannevo.complextimer.SERVICE_ACTION_GOTO_SECOND").putExtra("com.lannevo.complextimer.EXTRA_PARAM_SECOND", max);
                Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(this@ActCountdown…RAM_SECOND, secondToSeek)");
                actCountdown.startService(putExtra);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        this.sessionState = this.countdownView.getSessionState();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        CountdownActionsListener minimizedActionsListener = this.countdownView.getMinimizedActionsListener();
        if (minimizedActionsListener != null) {
            // Uses the snapshot taken before the drag, so a timer paused by the drag is resumed;
            // with no listener set, nothing is resumed or posted.
            boolean wasPlaying = this.sessionState == 1;
            ActCountdown actCountdown = ((ActionDispatcher) minimizedActionsListener).activity;
            if (wasPlaying) {
                actCountdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_PLAY_TIMER");
            }
            new Handler(actCountdown.getMainLooper()).postDelayed(new CountdownRunnable(actCountdown, 2), 300L);
        }
    }
}
