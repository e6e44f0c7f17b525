package androidx.appcompat.widget;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.RepetitionCheckView;

/**
 * The views of a repetition mark, R.layout.repetition_check.
 */
public final class w_2 {
    public final RepetitionCheckView a;
    public final FrameLayout b;
    // the mark of a repetition that can't be skipped
    public final ImageView c;
    // the mark of a skipped repetition
    public final ImageView d;
    public final ImageView e;
    // the repetition's number
    public final TextView f;

    public w_2(RepetitionCheckView root, FrameLayout activated, ImageView disabled, ImageView skip, ImageView solid, TextView number) {
        a = root;
        b = activated;
        c = disabled;
        d = skip;
        e = solid;
        f = number;
    }
}
