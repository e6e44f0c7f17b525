/*
 * Reacts to two checkboxes on the countdown editing screen. It works on the static
 * ActCountdownEdition.countdown and on the activity's adapter and binding. For skipping the last
 * repetition, it counts the repetitions not yet skipped and refuses the check if none would be
 * left to run: it undoes the check and shows a toast. Otherwise it stores the flag on the
 * countdown and in the adapter, then redraws the last row. For no extra seconds, it stores the
 * flag and, when checked, also sets the pre-alarm to zero and moves its bar.
 */
package app.timer;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lannevo.complextimer.ActCountdownEdition;
import com.lannevo.complextimer.R;

import java.util.ArrayList;
import java.util.Iterator;

import binding.CountdownBinding;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Type 0 handles the checkbox that skips the last repetition. Any other type handles the
 * no-extra-seconds checkbox.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final ActCountdownEdition activity;

    public CheckedChangeHandler(ActCountdownEdition actCountdownEdition, int type) {
        this.type = type;
        this.activity = actCountdownEdition;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Countdown countdown = ActCountdownEdition.countdown;
                Intrinsics.checkNotNull(countdown);
                // skippedReps holds the countdown's repetitions, and each one whose skipped is
                // false adds one to the count.
                Iterator<Repetition> it = ((ArrayList<Repetition>) countdown.skippedReps).iterator();
                int uncheckedCount = 0;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (!it.next().skipped) {
                        uncheckedCount++;
                    }
                }
                boolean canCheck = true;
                // A check is refused only when at most one repetition is unskipped and the last
                // one is unskipped. Example: three repetitions with the first two skipped give
                // count 1 and an unskipped last one, so canCheck is false. If the middle one is
                // the unskipped one instead, the last is already skipped and the check is allowed.
                if (uncheckedCount <= 1) {
                    // A count of 0 also reaches this line, and last throws if skippedReps is
                    // empty.
                    Repetition lastRepetition = (Repetition) CollectionsKt.last(countdown.skippedReps);
                    if (!lastRepetition.skipped) {
                        canCheck = false;
                    }
                }
                // Unchecking is always accepted.
                if (canCheck || !isChecked) {
                    countdown.setSkipLast(isChecked);
                    RepetitionAdapter repetitionAdapter = this.activity.repsAdapter;
                    if (repetitionAdapter != null) {
                        repetitionAdapter.disableLast = isChecked;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repsAdapter");
                        throw null;
                    }
                } else {
                    Intrinsics.checkNotNull(compoundButton);
                    // setChecked(false) fires this listener again with isChecked false, which
                    // takes the accepted branch. The skip-last flag and highlight are then set to false
                    // once more before the toast appears.
                    compoundButton.setChecked(false);
                    countdown.setSkipLast(false);
                    RepetitionAdapter repetitionAdapter2 = this.activity.repsAdapter;
                    if (repetitionAdapter2 != null) {
                        repetitionAdapter2.disableLast = false;
                        Context context = repetitionAdapter2.context;
                        Toast.makeText(context, context.getResources().getText(R.string.you_cant_skip_all), Toast.LENGTH_LONG).show();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repsAdapter");
                        throw null;
                    }
                }
                RepetitionAdapter adapter = this.activity.repsAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("repsAdapter");
                    throw null;
                }
                // Only the last row changes look, so only its index is redrawn. This runs after
                // both branches.
                adapter.notifyItemChanged(CollectionsKt.getLastIndex(countdown.skippedReps));
                return;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Countdown editedCountdown = ActCountdownEdition.countdown;
                Intrinsics.checkNotNull(editedCountdown);
                // The flag is stored either way, and unchecking leaves the pre-alarm value as it
                // is.
                editedCountdown.noExtraSeconds = isChecked;
                if (isChecked) {
                    editedCountdown.setPreAlarmSeconds(0);
                    CountdownBinding countdownBinding = this.activity.binding;
                    if (countdownBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The bar is moved to its maximum position along with the zeroed pre-alarm,
                    // and updateLabel then redraws the label.
                    countdownBinding.preAlarmBar.setProgress(countdownBinding.preAlarmBar.getMax());
                    this.activity.updateLabel();
                    return;
                }
                return;
        }
    }
}
