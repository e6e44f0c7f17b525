/*
 * Hides the given FrameLayout when clicked; every kind does the same, setting GONE so the layout
 * also stops taking space.
 */
package app.timer;

import android.view.View;
import android.widget.FrameLayout;


public final class ClickVisibilityListener implements View.OnClickListener {
    public final int kind;
    public final FrameLayout layout;

    public ClickVisibilityListener(FrameLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // The kind is kept, but no branch behaves differently from another.
        int kind = this.kind;
        switch (kind) {
            case 0:
                layout.setVisibility(View.GONE);
                return;
            case 1:
                layout.setVisibility(View.GONE);
                return;
            default:
                layout.setVisibility(View.GONE);
        }
    }
}
