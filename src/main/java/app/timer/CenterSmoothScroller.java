/*
 * Smooth scroller that centers the target view in the RecyclerView and times the scroll by the
 * logarithm of the distance rather than linearly.
 */
package app.timer;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import kotlin.jvm.internal.Intrinsics;

public final class CenterSmoothScroller extends LinearSmoothScroller {
    public final Context context;

    // Distance that puts the view's center on the box's center
    @Override
    public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Example: a box from 0 to 1000 and a view from 100 to 300 give 500 - 200 = 300.
        // snapPreference is ignored.
        return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        Intrinsics.checkNotNullParameter(displayMetrics, "displayMetrics");
        // Milliseconds per pixel; at 420 dpi this is about 59.5.
        return 25000.0F / (float)displayMetrics.densityDpi;
    }

    @Override
    public final int calculateTimeForScrolling(int dx) {
        double log = Math.log((double)dx);


        // context must be non-null here, or checkNotNull throws.
        Intrinsics.checkNotNull(context);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Intrinsics.checkNotNullExpressionValue(displayMetrics, "context!!.resources.displayMetrics");
        double speed = (double)this.calculateSpeedPerPixel(displayMetrics);
        // Example at 420 dpi: dx 100 gives ln 100 ≈ 4.605, times 59.52 ≈ 274.1, which ceil makes
        // 275 ms.
        return (int)Math.ceil(Math.abs(log * speed));
    }

    public CenterSmoothScroller(Context context) {
        super(context);
        this.context = context;
    }
}
