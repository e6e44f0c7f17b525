package app.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevo.complextimer.R;

import binding.SetGroupBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Filterable adapter for Session rows. It also keeps a multi-selection whose count appears in the
 * action mode title.
 */
public final class SessionsAdapter extends x0.g0_2 implements Filterable {
    public final Context context;
    public h.c_2 actionMode;
    public l2.p clickListener;
    public l2.p longClickListener;
    public final ArrayList selectedItems;
    public boolean selectionMode;
    public final SessionActionCallback updateRunnable;
    public List items = k2.g_2.a;

    static {
        new b2.e_2();
    }

    public SessionsAdapter(Context context) {
        c2.a_2.o(context, "context");
        this.context = context;
        this.selectedItems = new ArrayList();
        this.updateRunnable = new SessionActionCallback(this, 1);

        // This replaces the initial items value with AppSettings.alarmsList.
        this.items = AppSettings.alarmsList;
    }

    public static final void sortItems(SessionsAdapter sessionsAdapter, List list) {
        sessionsAdapter.getClass();
        // Case 1 is reached only for the first ordinal of the selected page. Every other page goes
        // to the comparator sort.
        switch (SessionsAdapterWhenMappings.mapping[o.i_2.b(AppSettings.selectedPageIndex)]) {
            case 1:
                k2.c_2.r0(list);
                return;
            default:
                // Lists of zero or one item are left untouched in this branch.
                if (list.size() > 1) {
                    k2.c_2.s0(list, new v.h_2(4));
                    return;
                }
                return;
        }
    }

    /**
     * Does nothing outside selection mode. Deselecting the last item calls a() on the action mode.
     */
    public static final void toggleSelection(SessionsAdapter sessionsAdapter, Session session) {
        if (sessionsAdapter.selectionMode) {
            ArrayList arrayList = sessionsAdapter.selectedItems;
            if (arrayList.contains(session)) {
                arrayList.remove(session);
                if (arrayList.size() < 1) {
                    h.c_2 mode = sessionsAdapter.actionMode;
                    if (mode != null) {
                        mode.a();
                    }
                }
            } else {
                arrayList.add(session);
            }
            // The row is redrawn after both adding and removing, so its activated state follows
            // the selection.
            sessionsAdapter.e(sessionsAdapter.items.indexOf(session));
            h.c_2 mode2 = sessionsAdapter.actionMode;
            if (mode2 != null) {
                // The title shows selected/total, for example 2 selected of 12 gives "2/12".
                mode2.o(arrayList.size() + "/" + sessionsAdapter.items.size());
            }
            h.c_2 mode3 = sessionsAdapter.actionMode;
            if (mode3 != null) {
                mode3.h();
            }
        }
    }

    @Override // android.widget.Filterable
    public final Filter getFilter() {
        return new m0.d_2(this);
    }

    @Override // x0.g0_2
    public final int a() {
        return this.items.size();
    }

    @Override // x0.g0_2
    public final void g(x0.e1_2 holder, int position) {
        SessionViewHolder sessionViewHolder = (SessionViewHolder) holder;
        Session session = (Session) this.items.get(position);
        c2.a_2.o(session, "item");
        // Steps are recalculated before the sums below, so both durations reflect the current
        // steps.
        session.recalculateSteps();
        SessionsAdapter sessionsAdapter = sessionViewHolder.adapter;
        SetGroupBinding setGroupBinding = sessionViewHolder.binding;
        int visible = 0;
        // Listeners are rebuilt on every bind because a recycled holder may show a different
        // session.
        setGroupBinding.card.setOnClickListener(new ItemClickListener(sessionsAdapter, session, 0));
        setGroupBinding.card.setOnLongClickListener(new LongClickListener(sessionsAdapter, session, 2));
        boolean contains = sessionsAdapter.selectedItems.contains(session);
        View view = setGroupBinding.activatedLayout;
        view.setActivated(contains);
        setGroupBinding.nameText.setText(session.name);
        setGroupBinding.descriptionText.setText(session.tag);
        TextView textView = (TextView) setGroupBinding.timestampText;
        long startTime = session.startTime;
        Date date = new Date(startTime);
        // A new formatter is made per bind, using year.month.day and a 24-hour hour:minute in the
        // default locale.
        String formatted = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(date);
        c2.a_2.n(formatted, "SimpleDateFormat(\"yyyy.M\u2026etDefault()).format(date)");
        textView.setText(formatted);
        ArrayList arrayList = session.steps;
        Iterator it = arrayList.iterator();
        // Total is every step's seconds, for example 30 + 60 + 30 = 120.
        int totalSeconds = 0;
        while (it.hasNext()) {
            totalSeconds += ((CountdownProgress) it.next()).countdown.seconds;
        }
        setGroupBinding.durationText.setText(AppSettings.formatTime(totalSeconds, false));
        Iterator it2 = arrayList.iterator();
        int workSeconds = 0;
        // Work counts only steps with showElapsedTime. For example, 30 (shown) and 60 (not shown)
        // give 30.
        while (it2.hasNext()) {
            Countdown countdown = ((CountdownProgress) it2.next()).countdown;
            if (countdown.showElapsedTime) {
                workSeconds += countdown.seconds;
            }
        }
        ((TextView) setGroupBinding.workDurationText).setText(AppSettings.formatTime(workSeconds, false));
        // 0 is VISIBLE and 8 is GONE. newIcon is visible only for finished sessions.
        int newVisibility = session.finished ? 0 : 8;
        setGroupBinding.newIcon.setVisibility(newVisibility);
        View playButton = (FrameLayout) setGroupBinding.playButton;
        // The play button is GONE whenever sound is off.
        playButton.setVisibility(!AppSettings.isSoundOn ? 8 : visible);
        playButton.setOnClickListener(new ItemClickListener(sessionsAdapter, session, 1));
    }

    @Override // x0.g0_2
    public final x0.e1_2 h(RecyclerView recyclerView, int viewType) {
        c2.a_2.o(recyclerView, "parent");
        // attachToRoot is false because RecyclerView adds the row view itself.
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.actsessions_listitem, recyclerView, false);
        c2.a_2.n(inflate, "from(parent.context).inf\u2026_listitem, parent, false)");
        return new SessionViewHolder(this, inflate);
    }
}
