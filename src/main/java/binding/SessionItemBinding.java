/*
 * Holds the ten views of one row of the sessions list in one object, so a list adapter can fill
 * them without repeated lookups. The constructor only stores the references it receives. The
 * caller must have inflated actsessions_listitem and looked up each view itself.
 */
package binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of a sessions list row, R.layout.actsessions_listitem.
 */
public final class SessionItemBinding {
    public final CardView root;
    public final ConstraintLayout activatedLayout;
    public final CardView card;
    public final ImageView newIcon;
    public final FrameLayout playButton;
    public final TextView descriptionText;
    public final TextView durationText;
    public final TextView nameText;
    public final TextView timestampText;
    public final TextView workDurationText;

    /**
     * The arguments are positional, and several of them share a type: five TextViews and two
     * CardViews. Swapping two of them still compiles but sends text to the wrong view, so keep the
     * call's order matched to this list.
     */
    public SessionItemBinding(CardView root, ConstraintLayout activatedLayout, CardView card, ImageView newIcon, FrameLayout playButton,
                           TextView descriptionText, TextView durationText, TextView nameText, TextView timestampText, TextView workDurationText) {
        this.root = root;
        this.activatedLayout = activatedLayout;
        this.card = card;
        this.newIcon = newIcon;
        this.playButton = playButton;
        this.descriptionText = descriptionText;
        this.durationText = durationText;
        this.nameText = nameText;
        this.timestampText = timestampText;
        this.workDurationText = workDurationText;
    }
}
