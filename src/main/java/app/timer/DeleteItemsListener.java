/*
 * Runs when the delete dialog is confirmed. It removes each chosen session, notifies the adapter
 * once per removal, then filters again by the current search text and reports the action with the
 * adapter's selection.
 */
package app.timer;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import filter.SessionsFilter;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Confirm handler that removes the chosen sessions from AppState.sessions and from the adapter's
 * list.
 */
public final class DeleteItemsListener implements DialogInterface.OnClickListener {
    public final SessionsAdapter sessionsAdapter;
    public final List tempList;

    public DeleteItemsListener(SessionsAdapter sessionsAdapter, ArrayList arrayList) {
        this.sessionsAdapter = sessionsAdapter;
        this.tempList = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(sessionsAdapter, "this$0");
        Intrinsics.checkNotNullParameter(tempList, "$tempList");

        // The copy of the adapter's items is used only to find each session's position as earlier
        // removals shift the rest.
        List items = new ArrayList(sessionsAdapter.items);
        for (Session next : (List<Session>) tempList) {
            List alarms = AppState.sessions;
            Intrinsics.checkNotNull(alarms);
            alarms.remove(next);
            int indexOf = items.indexOf(next);
            items.remove(next);

            // One removal at the old index, then a change notice for every row from there to the
            // end: removing index 2 of 6 leaves 5 items and marks rows 2 to 4 changed.
            sessionsAdapter.notifyItemRangeRemoved(indexOf, 1);
            sessionsAdapter.notifyItemRangeChanged(indexOf, items.size() - indexOf, (Object) null);
        }

        new SessionsFilter(sessionsAdapter).filter(AppState.searchQuery);
        Function2 listener = sessionsAdapter.onItemActionListener;
        if (listener != null) {
            listener.invoke(ItemAction.DELETE, sessionsAdapter.selectedSessions);
        }
    }
}
