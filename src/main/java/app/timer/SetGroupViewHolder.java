/*
 * Holds a set-group row. The SetGroupView is the item view itself, and VIEW_TYPE 0 is what
 * SegmentsAdapter.getItemViewType returns for groups, which keeps row types and holders paired.
 */
package app.timer;

import app.ui.SetGroupView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that keeps its SetGroupView and the owning adapter.
 */
public final class SetGroupViewHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_TYPE = 0;
	public final SetGroupView groupView;
	public final SegmentsAdapter parentAdapter;


	public SetGroupViewHolder(SegmentsAdapter adapter, SetGroupView groupView) {

		super(groupView);

		this.parentAdapter = adapter;
		this.groupView = groupView;
	}
}
