/*
 * Holds the views of one step of the step list, so the list's adapter can reach them without
 * searching by id again. The constructor stores the references it is given and builds nothing
 * itself.
 */
package binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of a step of the step list, R.layout.actunrolledlist_listitem.
 */
public final class UnrolledItemBinding {
    public final ConstraintLayout root;
    public final CardView itemCard;
    public final CardView innerCard;
    public final FrameLayout selectionFrame;
    public final FrameLayout progressFrame;
    public final ImageView pauseIcon;
    public final TextView nameText;
    public final TextView timeText;

    /**
     * Two CardViews, two FrameLayouts and two TextViews are passed by position. A caller that
     * swaps one pair still compiles but shows content in the wrong place.
     */
    public UnrolledItemBinding(ConstraintLayout root, CardView itemCard, CardView innerCard, FrameLayout selectionFrame, FrameLayout progressFrame,
                               ImageView pauseIcon, TextView nameText, TextView timeText) {
        this.root = root;
        this.itemCard = itemCard;
        this.innerCard = innerCard;
        this.selectionFrame = selectionFrame;
        this.progressFrame = progressFrame;
        this.pauseIcon = pauseIcon;
        this.nameText = nameText;
        this.timeText = timeText;
    }
}
