/*
 * Android's Filter runs performFiltering off the main thread and publishResults on it. So matching
 * reads AppState.sessions in the background, and only the adapter update touches the UI. The
 * adapter passed in receives the filtered list, sorted, and redraws.
 */
package filter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import app.timer.AppState;
import app.timer.Session;
import app.timer.SessionsAdapter;

/**
 * Filters the sessions list by a search text: the sessions whose name or description holds it,
 * whatever the case. An empty text shows them all.
 */
public final class SessionsFilter extends Filter {
    public final SessionsAdapter adapter;

    public SessionsFilter(SessionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // A null constraint counts as empty, and both sides are lower-cased with the default
        // locale, so "Legs" finds a session named "Morning legs".
        String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
        if (query.isEmpty()) {
            // The shared list itself, not a copy, goes on to become the adapter's items.
            results.values = AppState.sessions;
        } else {
            ArrayList<Session> found = new ArrayList<>();
            for (Session session : AppState.sessions) {
                if (session.name.toLowerCase(Locale.getDefault()).contains(query) || session.description.toLowerCase(Locale.getDefault()).contains(query)) {
                    found.add(session);
                }
            }
            results.values = found;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // In the selected order, so that copies appended to the list take their place.
        SessionsAdapter.sortItems(adapter, (ArrayList) results.values);
        // The same list object that sortItems was given is stored, then notifyDataSetChanged
        // redraws every row.
        adapter.items = (ArrayList) results.values;
        adapter.notifyDataSetChanged();
    }
}
