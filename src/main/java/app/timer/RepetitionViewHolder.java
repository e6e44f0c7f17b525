package app.timer;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.RepetitionCheckView;

/**
 * The check view is the item's root view and is also kept in the field named adapter.
 */
public final class RepetitionViewHolder extends RecyclerView.ViewHolder {
    public final RepetitionAdapter owner;
    public final RepetitionCheckView adapter;

    public RepetitionViewHolder(RepetitionAdapter owner, RepetitionCheckView adapter) {
        super(adapter);
        this.owner = owner;
        this.adapter = adapter;
    }
}
