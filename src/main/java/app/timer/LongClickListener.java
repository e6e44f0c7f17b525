/*
 * Turns a long press on a list row into a selection. Kind 2 rows belong to a SessionsAdapter
 * holding Session items, and every other kind to a SegmentsAdapter holding Segment items. If the
 * adapter is not yet in selection mode, it starts an action mode before toggling the row.
 */
package app.timer;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A long press on a row starts the action mode, if it is not on, and selects the row: kind 2 on
 * the sessions list, any other kind on the session editor.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final Object adapter;
    public final Object item;
    public final int kind;

    public LongClickListener(Object adapter, Object item, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        if (kind == 2) {
            SessionsAdapter sessions = (SessionsAdapter) adapter;
            if (!sessions.selectionMode) {
                ((AppCompatActivity) sessions.context).startSupportActionMode(sessions.actionModeCallback);
            }
            SessionsAdapter.toggleSelection(sessions, (Session) item);
        } else {
            SegmentsAdapter segments = (SegmentsAdapter) adapter;
            // SegmentsAdapter.toggleSelection does nothing while selectionMode is false, so the
            // row ends up selected only if starting the action mode has set that flag by the time
            // the toggle runs.
            if (!segments.selectionMode) {
                ((AppCompatActivity) segments.context).startSupportActionMode(new SessionActionCallback(segments, 0));
            }
            segments.toggleSelection((Segment) item);
        }
        return true;
    }
}
