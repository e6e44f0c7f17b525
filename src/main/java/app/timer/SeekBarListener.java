/*
 * Handles two seek bars, chosen by kind. Kind 0 is on the settings screen: a user drag stores the
 * progress as AppState.relativeVolume and saves settings. Any other kind is on a
 * MinimizedCountdown and drives step seeking in ActCountdown. Touch start sets userSeekingIndex.
 * Each user move maps progress to a step index and starts ChronoService with it. Touch stop clears
 * the flag and posts a notification update 300 ms later.
 */
package app.timer;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.ActSettings;
import com.lannevo.complextimer.ChronoService;
import com.lannevo.complextimer.customviews.MinimizedCountdown;

import app.ui.CountdownActionsListener;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    /**
     * Its type must match kind: ActSettings for kind 0 and MinimizedCountdown otherwise, whose
     * actions listener must be an ActionDispatcher. Any other pairing throws ClassCastException at
     * the cast.
     */
    public final KeyEvent.Callback target;

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // Only user drags act; progress set from code neither saves settings nor seeks.
                if (fromUser) {
                    AppState.relativeVolume = progress;
                    ActSettings activity = (ActSettings) target;
                    activity.saveSettings();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                if (fromUser) {
                    CountdownActionsListener actionsListener = ((MinimizedCountdown) target).getMinimizedActionsListener();
                    if (actionsListener != null) {
                        int seekBarMaxValue = seekBar.getMax();
                        int indexToSeek = 0;
                        // Progress at the bar's maximum skips forward instead of going to an
                        // index; for example, with max 120, progress 120 sends INDEX_FORWARD.
                        boolean lastIndexSkip = progress == seekBarMaxValue;

                        ActCountdown countdown = ((ActionDispatcher) actionsListener).activity;
                        if (lastIndexSkip) {
                            Session session = ActCountdown.currentSession;
                            countdown.sendServiceAction("com.lannevo.complextimer.SERVICE_ACTION_INDEX_FORWARD");
                        } else {
                            Session currentSession = ActCountdown.currentSession;
                            // With no session, the activity is closed with an error, and the
                            // GOTO_INDEX intent below still goes out carrying index -1.
                            if (currentSession == null) {
                                countdown.closeWithError("indexFromTotalProgress", "session");
                                indexToSeek = -1;
                            } else if (progress == countdown.sessionSize) {
                                indexToSeek = currentSession.getLastStepIndex();
                            } else {
                                // Seek to the first item whose start lies past the selected progress
                                int lastIndex = currentSession.getLastStepIndex();
                                // Scans indices 0 through getLastStepIndex() inclusive, so
                                // unrolledListItems must hold at least getLastStepIndex() + 1 entries.
                                // If no entry starts past progress, the index stays 0.
                                if (0 <= lastIndex) {
                                    int i = 0;
                                    while (true) {
                                        ArrayList arrayList = ActCountdown.unrolledListItems;
                                        Intrinsics.checkNotNull(arrayList);
                                        // The comparison is strict. With countdownEnd values 0, 10
                                        // and 25, both progress 10 and progress 12 give index 2.
                                        if (((CountdownProgress) arrayList.get(i)).countdownEnd > progress) {
                                            indexToSeek = i;
                                            break;
                                        }

                                        // Stops once the last index has been checked, so the scan
                                        // never reads past getLastStepIndex().
                                        if (i == lastIndex) {
                                            break;
                                        }

                                        i++;
                                    }
                                }
                            }

                            // The chosen index travels as an int extra on an explicit
                            // ChronoService intent.
                            Intent intent = new Intent(countdown, ChronoService.class)
                                    .setAction("com.lannevo.complextimer.SERVICE_ACTION_GOTO_INDEX")
                                    .putExtra("com.lannevo.complextimer.EXTRA_PARAM_INDEX", indexToSeek);
                            Intrinsics.checkNotNullExpressionValue(intent, "Intent(this@ActCountdown\u2026PARAM_INDEX, indexToSeek)");
                            countdown.startService(intent);
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // The volume bar needs no action on touch start or stop.
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                CountdownActionsListener actionsListener = ((MinimizedCountdown) target).getMinimizedActionsListener();
                if (actionsListener != null) {
                    ActCountdown countdown = ((ActionDispatcher) actionsListener).activity;
                    // Stays true from touch down until onStopTrackingTouch clears it.
                    countdown.userSeekingIndex = true;
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                CountdownActionsListener actionsListener = ((MinimizedCountdown) target).getMinimizedActionsListener();
                if (actionsListener != null) {
                    ActCountdown countdown = ((ActionDispatcher) actionsListener).activity;
                    countdown.userSeekingIndex = false;
                    // Posted on the activity's main looper 300 ms after release, so the
                    // notification refresh comes after the seek intents sent while dragging.
                    Handler handler = new Handler(countdown.getMainLooper());
                    Runnable runnable = new CountdownRunnable(countdown, 1);
                    handler.postDelayed(runnable, 300L);
                }
                return;
        }
    }

    public SeekBarListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
