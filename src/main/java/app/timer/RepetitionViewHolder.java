package app.timer;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.RepetitionCheckView;

/**
 * The check view is the item's root view and is also kept in the field checkView.
 */
public final class RepetitionViewHolder extends RecyclerView.ViewHolder {
    public final RepetitionAdapter owner;
    public final RepetitionCheckView checkView;

    public RepetitionViewHolder(RepetitionAdapter owner, RepetitionCheckView checkView) {
        super(checkView);
        this.owner = owner;
        this.checkView = checkView;
    }
}
