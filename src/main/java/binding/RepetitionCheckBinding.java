/*
 * Groups the views of one repetition mark so an adapter can reach them without looking up ids
 * again. The caller supplies every view.
 */
package binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.RepetitionCheckView;

/**
 * The views of a repetition mark, R.layout.repetition_check.
 */
public final class RepetitionCheckBinding {
    public final RepetitionCheckView root;
    public final FrameLayout activatedFrame;
    // the mark of a repetition that can't be skipped
    public final ImageView disabledIcon;
    // the mark of a skipped repetition
    public final ImageView skipIcon;
    public final ImageView solidIcon;
    // the repetition's number
    public final TextView numberText;

    /**
     * Nothing is looked up or checked here. All six views must come from the same inflated mark,
     * or updates will land on another mark's views.
     */
    public RepetitionCheckBinding(RepetitionCheckView root, FrameLayout activated, ImageView disabled, ImageView skip, ImageView solid, TextView number) {
        this.root = root;
        activatedFrame = activated;
        disabledIcon = disabled;
        skipIcon = skip;
        solidIcon = solid;
        numberText = number;
    }
}
