/*
 * Applies seek bar moves in the countdown editor to the static ActCountdownEdition.countdown. Kind
 * 0 sets the pre-alarm and refreshes its label, and other kinds set the random spread and its
 * fraction. Changes the user did not make are ignored, so setting a bar's progress from code does
 * not write back into the countdown.
 */
package app.timer;

import android.widget.SeekBar;

import com.lannevo.complextimer.ActCountdownEdition;
import kotlin.jvm.internal.Intrinsics;

public final class CountdownSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final ActCountdownEdition edition;

    public CountdownSeekListener(ActCountdownEdition actCountdownEdition, int i) {
        this.kind = i;
        this.edition = actCountdownEdition;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int i = this.kind;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                if (fromUser) {
                    Countdown countdown = ActCountdownEdition.countdown;
                    Intrinsics.checkNotNull(countdown);
                    // The bar runs backwards: progress 0 gives max + 3 and full progress gives 3,
                    // and setPreAlarmSeconds then clamps the value to the countdown's length.
                    int max = seekBar.getMax() - progress;
                    Intrinsics.checkNotNull(ActCountdownEdition.countdown);
                    countdown.setPreAlarmSeconds(max + 3);
                    edition.updateLabel();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                if (fromUser) {
                    Countdown countdown2 = ActCountdownEdition.countdown;
                    Intrinsics.checkNotNull(countdown2);
                    // The setter clamps the spread, so the stored value can be lower than
                    // progress, while the fraction below still uses progress.
                    countdown2.setRandomSpread(progress);
                    // A bar maximum of 0 with progress 0 divides 0.0 by 0.0, which is NaN, so the
                    // fraction falls back to 0.
                    double max2 = ((double) progress) / ((double) seekBar.getMax());
                    if (Double.isNaN(max2)) {
                        max2 = 0.0d;
                    }
                    edition.fraction = max2;
                    edition.updateFraction();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start and stop only check their argument and change nothing.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
            default:
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                return;
        }
    }
}
