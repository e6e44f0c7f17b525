package app.timer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerDecoration;
import recycler.RecyclerHolder;
import recycler.RecyclerState;
import sidesheet.KotlinIntrinsics;

public final class ItemSpacingDecoration extends RecyclerDecoration {
    @Override
    public final void itemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerState state) {
        KotlinIntrinsics.checkParameterNotNull(outRect, "outRect");
        KotlinIntrinsics.checkParameterNotNull(view, "view");
        KotlinIntrinsics.checkParameterNotNull(parent, "parent");
        KotlinIntrinsics.checkParameterNotNull(state, "state");
        int top;
        // Offsets are in pixels.
        outRect.left = 20;
        outRect.right = 20;
        outRect.bottom = 40;
        RecyclerHolder holder = RecyclerView.getChildViewHolderInt(view);
        // The first four positions (0–3) get a 20 px top gap and later rows get none. A holder
        // without a position counts as -1 and also gets the gap.
        if ((holder == null ? -1 : holder.position()) < 4) {
            top = 20;
        } else {
            top = 0;
        }
        outRect.top = top;
    }
}
