/*
 * One-shot layout listener: after the view's first layout change, it schedules a
 * ScrollToCurrentRunnable with the list and scroller 600 ms later.
 */
package app.timer;

import android.view.View;


import com.lannevo.complextimer.ActUnrolledList;

import kotlin.jvm.internal.Intrinsics;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final ActUnrolledList list;
    public final CenterSmoothScroller scroller;

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The listener is removed before posting, so later layout passes do not schedule further
        // scrolls.
        view.removeOnLayoutChangeListener(this);
        view.postDelayed(new ScrollToCurrentRunnable(this.list, this.scroller), 600L);
    }

    public LayoutChangeListener(ActUnrolledList list, CenterSmoothScroller scroller) {
        this.list = list;
        this.scroller = scroller;
    }
}
