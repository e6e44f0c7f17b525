/*
 * Forwards every change of the search text to the sessions adapter's filter, storing the query in
 * AppState.searchQuery first; a submitted query is handled the same way.
 */
package app.timer;

import androidx.appcompat.widget.SearchView;

import com.lannevo.complextimer.ActSessions;

/**
 * Filters the sessions list by the search text as it is typed.
 */
public final class SessionsQueryListener implements SearchView.OnQueryTextListener {
    public final ActSessions activity;

    public SessionsQueryListener(ActSessions actSessions) {
        this.activity = actSessions;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true tells the SearchView the submit is handled, so it runs no default action.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        AppState.searchQuery = query;
        activity.sessionsAdapter.getFilter().filter(query);
        return true;
    }
}
