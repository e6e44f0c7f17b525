/*
 * Custom frame layout that inflates the repetition check layout into itself, looks up its five
 * child views by id and builds the binding from them. setRepetitionNumber writes the number into
 * both the text view and the field, and toggleChecked flips checked and fades the skip icon in or
 * out. checked and disabled start false.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import binding.RepetitionCheckBinding;

import com.lannevo.complextimer.R;

import kotlin.jvm.internal.Intrinsics;

public final class RepetitionCheckView extends FrameLayout {
    public boolean checked;
    public boolean disabled;
    public final RepetitionCheckBinding binding;
    public String repetitionNumber;

    public RepetitionCheckView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(R.layout.repetition_check, this);
        // i holds the id of the view being looked up, so the exception below names the first view
        // the layout lacks.
        int i = R.id.repetitionCheckClActivated;
        FrameLayout activatedFrame = findViewById(R.id.repetitionCheckClActivated);
        if (activatedFrame != null) {
            i = R.id.repetitionCheckIvDisabled;
            ImageView disabledIcon = findViewById(R.id.repetitionCheckIvDisabled);
            if (disabledIcon != null) {
                ImageView skipIcon = findViewById(R.id.repetitionCheckIvSkip);
                if (skipIcon != null) {
                    ImageView solidIcon = findViewById(R.id.repetitionCheckIvSolid);
                    if (solidIcon != null) {
                        TextView numberText = findViewById(R.id.repetitionCheckTvRep);
                        if (numberText == null) {
                            i = R.id.repetitionCheckTvRep;
                        } else {
                            this.binding = new RepetitionCheckBinding(this, activatedFrame, disabledIcon, skipIcon, solidIcon, numberText);
                            // Only the field gets "0"; the text view keeps whatever the layout
                            // gives it until setRepetitionNumber is called.
                            this.repetitionNumber = "0";
                            return;
                        }
                    } else {
                        i = R.id.repetitionCheckIvSolid;
                    }
                } else {
                    i = R.id.repetitionCheckIvSkip;
                }
            }
        }
        // Reached only when a lookup returned null; binding stays unassigned because construction
        // fails.
        throw new NullPointerException("Missing required view with ID: ".concat(getResources().getResourceName(i)));
    }

    public final boolean getChecked() {
        return this.checked;
    }

    public final boolean getDisabled() {
        return this.disabled;
    }

    public final String getRepetitionNumber() {
        return this.repetitionNumber;
    }

    public final void setRepetitionNumber(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.binding.numberText.setText(value);
        this.repetitionNumber = value;
    }

    public final void toggleChecked() {
        boolean z = !this.checked;
        this.checked = z;
        // checked changes at once while the skip icon's alpha moves to 1 when checked and 0 when
        // unchecked over 200 ms.
        this.binding.skipIcon.animate().setDuration(200L).alpha(z ? 1.0f : 0.0f);
    }
}
