/*
 * Hides and shows the sessions screen's floating add button by animating its vertical translation
 * as the list scrolls.
 */
package app.timer;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lannevo.complextimer.ActSessions;

/**
 * Scroll listener of the sessions list: the add button slides away while the list
 * scrolls down and comes back when it scrolls up.
 */
public final class FabScrollListener extends RecyclerView.OnScrollListener {
    public final ActSessions activity;

    public FabScrollListener(ActSessions activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        FloatingActionButton fab = activity.sessionsFab;
        // The translation test starts a hide only from the resting position, so further downward
        // scroll events do not restart the animation while it is under way.
        if (dy > 0 && fab.getTranslationY() == 0f) {
            fab.animate().translationY(recyclerView.getHeight() - fab.getTop()).setListener(new FabAnimationListener(activity, 0));
        } else if (dy < 0 && fab.getTranslationY() != 0f) {
            fab.animate().translationY(0f).setListener(new FabAnimationListener(activity, 1));
        }
    }
}
