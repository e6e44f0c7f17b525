package app.timer;

import app.ui.SetGroupView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that keeps its SetGroupView and the owning adapter.
 */
public final class SetGroupViewHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_TYPE = 0;
	public final SetGroupView itemView;
	public final SegmentsAdapter parentAdapter;


	public SetGroupViewHolder(SegmentsAdapter adapter, SetGroupView itemView) {

		super(itemView);

		this.parentAdapter = adapter;
		this.itemView = itemView;
	}
}
