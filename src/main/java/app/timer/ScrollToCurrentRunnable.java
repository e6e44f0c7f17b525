/*
 * Centres the current step of ActUnrolledList. When run, it finds the RecyclerView, points the
 * shared CenterSmoothScroller at list.currentIndex and hands the scroller to the layout manager.
 */
package app.timer;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevo.complextimer.ActUnrolledList;

/**
 * Scrolls the step list so that the current step comes to its centre.
 */
public final class ScrollToCurrentRunnable implements Runnable {
    public final ActUnrolledList list;
    public final CenterSmoothScroller scroller;

    public ScrollToCurrentRunnable(ActUnrolledList list, CenterSmoothScroller scroller) {
        this.list = list;
        this.scroller = scroller;
    }

    @Override
    public void run() {
        RecyclerView recyclerView = list.findViewById(com.lannevo.complextimer.R.id.unrolledListRv);
        // currentIndex is read when the runnable runs, not when it was posted, so a delayed post
        // scrolls to whichever step is current at that moment.
        scroller.setTargetPosition(list.currentIndex);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }
}
