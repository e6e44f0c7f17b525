/*
 * Routes clicks on a session row to the adapter. Kind 0 toggles the row's selection while
 * selection mode is on and otherwise reports the session to onItemClickListener with false. Other
 * kinds report the session with true, but only outside selection mode, and do nothing inside it.
 */
package app.timer;

import android.view.View;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final SessionsAdapter sessionsAdapter;
    public final Session item;

    public ItemClickListener(SessionsAdapter sessionsAdapter, Session session, int i) {
        this.kind = i;
        this.sessionsAdapter = sessionsAdapter;
        this.item = session;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(sessionsAdapter, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                // In selection mode the click only changes the selection, and the item listener is
                // not called.
                if (sessionsAdapter.selectionMode) {
                    SessionsAdapter.toggleSelection(sessionsAdapter, item);
                    return;
                }
                // With a null listener the click does nothing.
                Function2 listener = sessionsAdapter.onItemClickListener;
                if (listener != null) {
                    listener.invoke(item, Boolean.FALSE);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(sessionsAdapter, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                // Ignored while selecting, so this kind cannot act on an item during a
                // multi-select.
                if (!sessionsAdapter.selectionMode) {
                    Function2 listener2 = sessionsAdapter.onItemClickListener;
                    if (listener2 != null) {
                        listener2.invoke(item, Boolean.TRUE);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
