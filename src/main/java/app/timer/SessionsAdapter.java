/*
 * Feeds the session list into a RecyclerView and tracks a multi-selection shown through an action
 * mode. items is taken from AppState.sessions. onCreateViewHolder inflates a row and wraps it in a
 * SessionViewHolder, and onBindViewHolder fills that row from one Session, including its totals.
 * selectedSessions is shared by toggleSelection and onBindViewHolder, so a toggle followed by
 * notifyItemChanged redraws the row with its activated state. Filtering is handed to
 * SessionsFilter, and sorting follows AppState.sessionsOrder.
 */
package app.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevo.complextimer.R;

import binding.SessionItemBinding;
import filter.SessionsFilter;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class SessionsAdapter extends RecyclerView.Adapter implements Filterable {
    public final Context context;
    public ActionMode actionMode;
    public Function2 onItemClickListener;
    public Function2 onItemActionListener;
    /**
     * Selection is checked with contains, so it depends on how Session defines equality.
     */
    public final ArrayList selectedSessions;
    /**
     * toggleSelection does nothing while this is false.
     */
    public boolean selectionMode;
    public final SessionActionCallback actionModeCallback;
    public List items;

    public SessionsAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.selectedSessions = new ArrayList();
        this.actionModeCallback = new SessionActionCallback(this, 1);

        // This replaces the initial items value with AppState.sessions.
        this.items = AppState.sessions;
    }

    /**
     * The getClass call throws NullPointerException if the adapter is null. Sorting sorts the
     * given list in place.
     */
    public static final void sortItems(SessionsAdapter sessionsAdapter, List list) {
        sessionsAdapter.getClass();
        // Only the first SessionsOrder constant maps to 1, which uses natural ordering. Every
        // other constant maps to 0 and falls to the start-time comparator.
        switch (SessionsAdapterWhenMappings.mapping[AppState.sessionsOrder.ordinal()]) {
            case 1:
                CollectionsKt.sort(list);
                return;
            default:
                // Lists of zero or one element are left untouched, since they are already in
                // order.
                if (list.size() > 1) {
                    CollectionsKt.sortWith(list, new StartTimeComparator());
                    return;
                }
                return;
        }
    }

    /**
     * Does nothing outside selection mode. Deselecting the last item calls finish() on the action mode.
     */
    public static final void toggleSelection(SessionsAdapter sessionsAdapter, Session session) {
        if (sessionsAdapter.selectionMode) {
            ArrayList arrayList = sessionsAdapter.selectedSessions;
            if (arrayList.contains(session)) {
                arrayList.remove(session);
                if (arrayList.size() < 1) {
                    ActionMode mode = sessionsAdapter.actionMode;
                    if (mode != null) {
                        mode.finish();
                    }
                }
            } else {
                arrayList.add(session);
            }
            // The changed row is rebound, so its activated state matches the new selection.
            sessionsAdapter.notifyItemChanged(sessionsAdapter.items.indexOf(session));
            ActionMode mode2 = sessionsAdapter.actionMode;
            if (mode2 != null) {
                // The title shows the selected count over the total, for example 2/5 when two of
                // five sessions are selected.
                mode2.setTitle(arrayList.size() + "/" + sessionsAdapter.items.size());
            }
            ActionMode mode3 = sessionsAdapter.actionMode;
            if (mode3 != null) {
                // invalidate lets the action mode rebuild its menu for the new selection size.
                mode3.invalidate();
            }
        }
    }

    @Override // android.widget.Filterable
    public final Filter getFilter() {
        return new SessionsFilter(this);
    }

    @Override // x0.g0_2
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // x0.g0_2
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SessionViewHolder sessionViewHolder = (SessionViewHolder) holder;
        // Steps are recalculated before the totals below are summed from session.steps.
        Session session = (Session) this.items.get(position);
        Intrinsics.checkNotNullParameter(session, "item");
        session.recalculateSteps();
        SessionsAdapter sessionsAdapter = sessionViewHolder.adapter;
        SessionItemBinding setGroupBinding = sessionViewHolder.binding;
        int visible = 0;
        // Code 0 marks the card tap, code 1 marks the play button and code 2 marks the long press.
        // All three receive this row's session.
        setGroupBinding.card.setOnClickListener(new ItemClickListener(sessionsAdapter, session, 0));
        setGroupBinding.card.setOnLongClickListener(new LongClickListener(sessionsAdapter, session, 2));
        boolean contains = sessionsAdapter.selectedSessions.contains(session);
        setGroupBinding.activatedLayout.setActivated(contains);
        setGroupBinding.nameText.setText(session.name);
        setGroupBinding.descriptionText.setText(session.description);
        TextView textView = setGroupBinding.timestampText;
        long startTime = session.startTime;
        Date date = new Date(startTime);
        // A new formatter is created for each bind, using the default locale, for example
        // 2024.03.05 14:07.
        String formatted = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(date);
        Intrinsics.checkNotNullExpressionValue(formatted, "SimpleDateFormat(\"yyyy.M\u2026etDefault()).format(date)");
        textView.setText(formatted);
        ArrayList arrayList = session.steps;
        Iterator it = arrayList.iterator();
        int totalSeconds = 0;
        while (it.hasNext()) {
            // The total includes every step. For example, 30 seconds of work and 60 of pause give
            // 90.
            totalSeconds += ((CountdownProgress) it.next()).countdown.seconds;
        }
        setGroupBinding.durationText.setText(AppState.formatTime(totalSeconds, false));
        Iterator it2 = arrayList.iterator();
        int workSeconds = 0;
        // Work counts only work steps. For example, 30 (work) and 60 (pause) give 30.
        while (it2.hasNext()) {
            Countdown countdown = ((CountdownProgress) it2.next()).countdown;
            if (countdown.isWork) {
                workSeconds += countdown.seconds;
            }
        }
        setGroupBinding.workDurationText.setText(AppState.formatTime(workSeconds, false));
        // newIcon is visible only for new sessions.
        int newVisibility = session.isNew ? View.VISIBLE : View.GONE;
        setGroupBinding.newIcon.setVisibility(newVisibility);
        View playButton = setGroupBinding.playButton;
        // The play button is GONE unless the start-now button is on.
        playButton.setVisibility(!AppState.showStartNowButton ? View.GONE : visible);
        playButton.setOnClickListener(new ItemClickListener(sessionsAdapter, session, 1));
    }

    @Override // x0.g0_2
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself. The parent still
        // supplies the layout parameters.
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.actsessions_listitem, recyclerView, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf\u2026_listitem, parent, false)");
        return new SessionViewHolder(this, inflate);
    }
}
