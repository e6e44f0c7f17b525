/*
 * Item decoration that puts a fixed gap below every RecyclerView item except the last.
 */
package app.timer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // The base call zeroes outRect, so only bottom is set here.
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // A missing holder gives -1, and a missing adapter counts as one item. Example: with 3
        // items, positions 0 and 1 get the spacing and position 2 gets none.
        int position = holder == null ? -1 : holder.getBindingAdapterPosition();
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter == null ? 1 : adapter.getItemCount();
        // No spacing after the last item
        if (position != itemCount - 1) {
            outRect.bottom = this.spacing;
        }

    }

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }
}
