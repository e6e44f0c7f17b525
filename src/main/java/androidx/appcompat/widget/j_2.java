package androidx.appcompat.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevo.complextimer.ActUnrolledList;

import app.timer.CenterSmoothScroller;

/**
 * Scrolls the step list (kind 4) so that the current step comes to its centre.
 */
public final class j_2 implements Runnable {
    public final ActUnrolledList list;
    public final CenterSmoothScroller scroller;

    public j_2(int kind, ActUnrolledList list, CenterSmoothScroller scroller) {
        this.list = list;
        this.scroller = scroller;
    }

    @Override
    public void run() {
        RecyclerView recyclerView = list.findViewById(com.lannevo.complextimer.R.id.unrolledListRv);
        scroller.setTargetPosition(list.currentIndex);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }
}
