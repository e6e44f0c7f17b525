/*
 * In selection mode, a click toggles the group's selection. Otherwise it makes this group the only
 * expanded one, or collapses everything if its view is already expanded. It then notifies the
 * adapter of each group row so each row rebinds with the new state.
 */
package app.timer;

import android.view.View;

import java.util.ArrayList;
import java.util.Set;

public final class ExpandClickListener implements View.OnClickListener {
    public final SegmentsAdapter adapter;
    public final SegmentGroup group;
    public final SetGroupViewHolder parent;

    public ExpandClickListener(SegmentsAdapter adapter, SegmentGroup group, SetGroupViewHolder pickerViewHolder) {
        this.adapter = adapter;
        this.group = group;
        this.parent = pickerViewHolder;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.selectionMode) {
            adapter.toggleSelection(group);
        } else {
            Set<Segment> expandedItems = adapter.expandedItems;
            // Clearing first keeps at most one group expanded.
            expandedItems.clear();

            if (!parent.groupView.getExpanded()) {
                expandedItems.add(group);
            }

            for (Segment item : (ArrayList<Segment>) adapter.segments) {
                if (item instanceof SegmentGroup) {
                    adapter.notifyItemChanged(adapter.segments.indexOf(item));
                }
            }
        }
    }
}
