/*
 * Gives each RecyclerView item fixed spacing in pixels: 20 left and right, 40 below, and 20 above
 * for the first four adapter positions only.
 */
package app.timer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int top;
        outRect.left = 20;
        outRect.right = 20;
        outRect.bottom = 40;
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // A missing holder counts as -1, and a holder with no adapter position also gives -1, so
        // both get the top spacing. Positions 0 to 3 get 20 above, and position 4 onward get 0.
        if ((holder == null ? -1 : holder.getBindingAdapterPosition()) < 4) {
            top = 20;
        } else {
            top = 0;
        }
        outRect.top = top;
    }
}
