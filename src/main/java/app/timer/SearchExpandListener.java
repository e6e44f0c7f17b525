/*
 * Keeps the two sort items of ActSessions out of the menu while the action view is open. Expanding
 * hides both, and collapsing shows them again according to AppState.sessionsOrder. The listener
 * holds no state of its own; both menu items are read from the activity on every call.
 */
package app.timer;

import android.view.MenuItem;

import com.lannevo.complextimer.ActSessions;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hides both sort menu items while the action view is expanded and restores them when it
 * collapses.
 */
public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final ActSessions sessions;

    public SearchExpandListener(ActSessions sessions) {
        this.sessions = sessions;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        MenuItem nameMenuItem = this.sessions.nameMenuItem;
        // Both items must be set before the action view is used; a missing one throws instead of
        // being skipped.
        if (nameMenuItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nameMenuItem");
            throw null;
        }
        // Only the item matching the sort mode is shown: the name item for mode 2 and the
        // timestamp item for mode 1. Any other mode hides both.
        nameMenuItem.setVisible(AppState.sessionsOrder == SessionsOrder.TIMESTAMP);
        MenuItem timestampMenuItem = this.sessions.timestampMenuItem;
        if (timestampMenuItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timestampMenuItem");
            throw null;
        }
        // Each item therefore stands for the order not in use: sorting by NAME shows only the
        // timestamp item, and sorting by TIMESTAMP shows only the name item.
        timestampMenuItem.setVisible(AppState.sessionsOrder == SessionsOrder.NAME);
        // Returning true lets the collapse go ahead; the expand handler below does the same.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        MenuItem nameMenuItem = this.sessions.nameMenuItem;
        if (nameMenuItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nameMenuItem");
            throw null;
        }
        // The visibility set on expand is not remembered; collapse recomputes it from
        // AppState.sessionsOrder, so an order changed while the view was expanded shows on
        // collapse.
        nameMenuItem.setVisible(false);
        MenuItem timestampMenuItem = this.sessions.timestampMenuItem;
        if (timestampMenuItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timestampMenuItem");
            throw null;
        }
        timestampMenuItem.setVisible(false);
        return true;
    }
}
