/*
 * Holds the views of one countdown row in the session editor, so the row can be redrawn without
 * repeated lookups. The constructor only stores what the caller looked up.
 */
package bindings;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of a countdown row of the session editor, R.layout.actsessionedition_listitem.
 */
public final class EditionItemBinding {
    public final ConstraintLayout activatedLayout;
    public final CardView root;
    public final ImageView elapsedIcon;
    public final ImageView pauseIcon;
    public final ImageView preAlarmIcon;
    public final ImageView skipIcon;
    public final ImageView typeIcon;
    public final TextView descriptionText;
    public final TextView durationText;

    /**
     * The first parameter is the ConstraintLayout and the second is the root CardView. The order
     * of the five ImageViews and two TextViews must match this list, because swapped views still
     * compile.
     */
    public EditionItemBinding(ConstraintLayout activatedLayout, CardView root, ImageView elapsedIcon, ImageView pauseIcon, ImageView preAlarmIcon,
                              ImageView skipIcon, ImageView typeIcon, TextView descriptionText, TextView durationText) {
        this.activatedLayout = activatedLayout;
        this.root = root;
        this.elapsedIcon = elapsedIcon;
        this.pauseIcon = pauseIcon;
        this.preAlarmIcon = preAlarmIcon;
        this.skipIcon = skipIcon;
        this.typeIcon = typeIcon;
        this.descriptionText = descriptionText;
        this.durationText = durationText;
    }
}
