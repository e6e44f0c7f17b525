/*
 * Handles taps on the countdown editing screen for one fixed action. Apart from the color action,
 * it acts only when the tapped view's tag is the integer 0. It changes the shared static countdown
 * through its setters and reads the stored value back onto a bar in the edition's binding. It then
 * asks the edition to refresh, with updateFraction after a spread change and updateLabel after a
 * pre-alarm change. The color action instead opens a picker dialog seeded with the current color.
 */
package app.timer;

import android.os.Bundle;
import android.view.View;

import com.lannevo.complextimer.ActCountdownEdition;

import binding.CountdownBinding;

import java.util.Objects;

/**
 * action selects the control. 0 opens the color picker. 1 and 2 lower and raise randomSpread by one.
 * 3 raises preAlarmSeconds by one, and any other value lowers it by one.
 */
public final class CountdownClickListener implements View.OnClickListener {
    /**
     * Supplies the binding, the fragment manager, the fraction field and the refresh methods that
     * every branch uses.
     */
    public final ActCountdownEdition edition;
    public final int action;

    public CountdownClickListener(ActCountdownEdition localEdition, int action1) {
        action = action1;
        edition = localEdition;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:


                // The color is read from the static countdown, not from this listener's edition
                // instance.
                int color = ActCountdownEdition.countdown.color;

                ColorPickerDialogFragment localColorPickerDialogFragment = new ColorPickerDialogFragment();
                Bundle localArguments = new Bundle();
                localArguments.putInt("color_param", color);
                localColorPickerDialogFragment.setArguments(localArguments);
                // The dialog is added to the edition's support fragment manager under the tag
                // "colors".
                localColorPickerDialogFragment.show(edition.getSupportFragmentManager(), "colors");
                break;
            case 1:

                // Objects.equals compares against a boxed Integer 0. A null tag, a Long 0 or the
                // string "0" fails the check, and then the click does nothing.
                if (Objects.equals(view.getTag(), 0)) {
                    ActCountdownEdition.countdown.setRandomSpread(ActCountdownEdition.countdown.randomSpread - 1);
                    CountdownBinding localCountdownBinding0 = edition.binding;
                    // The bar is set from randomSpread as read back after the setter, so it shows the
                    // value that was actually stored.
                    localCountdownBinding0.spreadBar.setProgress(ActCountdownEdition.countdown.randomSpread);

                    // The bar position becomes a 0 to 1 fraction. For example, progress 5 with max
                    // 20 gives 0.25.
                    double localFraction = localCountdownBinding0.spreadBar.getProgress()
                            / (double) localCountdownBinding0.spreadBar.getMax();
                    // With max 0 and progress 0, the division is 0/0.0, which is NaN, so the
                    // fraction is stored as 0.0 instead.
                    if (!Double.isNaN(localFraction)) {
                        edition.fraction = localFraction;
                    } else {
                        edition.fraction = 0.0;
                    }
                    // This runs after the fraction is assigned, so the refresh sees the new value.
                    edition.updateFraction();
                }
                break;
            case 2:

                if (Objects.equals(view.getTag(), 0)) {
                    // This mirrors the decrement branch with plus one, and uses the same read-back
                    // and NaN guard.
                    ActCountdownEdition.countdown.setRandomSpread(ActCountdownEdition.countdown.randomSpread + 1);
                    CountdownBinding localCountdownBinding2 = edition.binding;
                    localCountdownBinding2.spreadBar.setProgress(ActCountdownEdition.countdown.randomSpread);

                    double localFraction = localCountdownBinding2.spreadBar.getProgress()
                            / (double) localCountdownBinding2.spreadBar.getMax();
                    if (!Double.isNaN(localFraction)) {
                        edition.fraction = localFraction;
                    } else {
                        edition.fraction = 0.0;
                    }
                    edition.updateFraction();
                }
                break;
            case 3:

                if (Objects.equals(view.getTag(), 0)) {
                    // The bar below uses the value read back from the countdown after this setter,
                    // not the requested value.
                    ActCountdownEdition.countdown.setPreAlarmSeconds(ActCountdownEdition.countdown.preAlarmSeconds + 1);
                    CountdownBinding localCountdownBinding1 = edition.binding;
                    // The bar runs opposite to preAlarmSeconds: progress = max - preAlarmSeconds + 3.
                    // Example: max 60 and preAlarmSeconds 10 give 53.
                    localCountdownBinding1.preAlarmBar.setProgress(
                            localCountdownBinding1.preAlarmBar.getMax()
                                    - ActCountdownEdition.countdown.preAlarmSeconds
                                    + 3
                    );
                    // The label is refreshed only after the bar has been moved.
                    edition.updateLabel();
                }
                break;
            default:

                if (Objects.equals(view.getTag(), 0)) {
                    // Every action outside 0 to 3, including negative values, falls into this
                    // decrement branch.
                    ActCountdownEdition.countdown.setPreAlarmSeconds(ActCountdownEdition.countdown.preAlarmSeconds - 1);
                    CountdownBinding localCountdownBinding3 = edition.binding;
                    localCountdownBinding3.preAlarmBar.setProgress(
                            localCountdownBinding3.preAlarmBar.getMax()
                                    - ActCountdownEdition.countdown.preAlarmSeconds
                                    + 3
                    );
                    edition.updateLabel();
                }
                break;
        }
    }
}
