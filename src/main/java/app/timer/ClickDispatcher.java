/*
 * Click listener whose kind picks one of three list behaviours: toggling a repetition's skip flag,
 * reacting to a countdown row in the segments list, or forwarding an unrolled-list row position.
 * Owner and holder are cast per kind to the adapter and view holder or item involved.
 */
package app.timer;

import android.view.View;
import android.widget.Toast;

import com.lannevo.complextimer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import app.ui.RepetitionCheckView;
import kotlin.jvm.internal.Intrinsics;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object holder;

    public ClickDispatcher(int kind, Object owner, Object holder) {
        this.kind = kind;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int k = this.kind;
        switch (k) {
            case 0: { // repetition check toggle; not every repetition may be skipped
                RepetitionViewHolder holder = (RepetitionViewHolder) owner;
                RepetitionAdapter adapter = (RepetitionAdapter) this.holder;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(adapter, "this$1");
                RepetitionCheckView view2 = holder.checkView;
                RepetitionCheckView repetitionCheckView = view2;
                // The check view is toggled first and its new state copied into the repetition at
                // this row, so the all-skipped test below sees the change.
                repetitionCheckView.toggleChecked();
                int index = holder.getPosition();
                List list = adapter.repetitions;
                ((Repetition) list.get(index)).skipped = repetitionCheckView.getChecked();
                Iterable repetitions = (Iterable) list;
                Iterable<Repetition> iterable = repetitions;
                boolean all;
                Iterator iterator = iterable.iterator();
                Iterator iterator2 = iterator;
                // Finds whether every repetition is now skipped; the list holds at least the
                // clicked row, so it is not empty here.
                while (true) {
                    if (!iterator2.hasNext()) {
                        all = true;
                        break;
                    } else {
                        Object next = iterator2.next();
                        Repetition it = (Repetition) next;
                        if (!it.skipped) {
                            all = false;
                            break;
                        }
                    }
                }

                boolean allSelected = all;
                // If so the click is undone on both the view and the model, and a toast explains
                // it; with three repetitions, two already skipped, checking the third is reverted.
                if (allSelected) {
                    repetitionCheckView.toggleChecked();
                    ((Repetition) list.get(holder.getPosition())).skipped = false;
                    Toast.makeText(adapter.context, adapter.context.getResources().getText(R.string.you_cant_skip_all), Toast.LENGTH_LONG).show();
                }

                return;
            }
            case 1: { // countdown item click
                SegmentsAdapter adapter = (SegmentsAdapter) owner;
                Countdown cd = (Countdown) this.holder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(cd, "$cd");
                // In selection mode a click only changes the selection; outside it, expanded
                // groups are collapsed before the item listener fires.
                if (adapter.selectionMode) {
                    adapter.toggleSelection(cd);
                } else {
                    adapter.expandedItems.clear();
                    ArrayList<Segment> arrayList = adapter.segments;
                    // Each SegmentGroup row is redrawn after the expanded set is cleared so it
                    // shows collapsed; indexOf gives the row of the first equal item.
                    for (Segment item : arrayList) {
                        if (item instanceof SegmentGroup) {
                            adapter.notifyItemChanged(arrayList.indexOf(item));
                        }
                    }
                    Function1 listener = adapter.itemListener;
                    if (listener != null) listener.invoke(cd);
                }
                return;
            }
            default: { // unrolled list item click
                UnrolledListAdapter adapter = (UnrolledListAdapter) owner;
                UnrolledItemViewHolder holder = (UnrolledItemViewHolder) this.holder;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "this$1");
                Function1 listener = adapter.itemListener;
                // The listener gets the holder's current position, not the item itself, and a null
                // listener makes the click do nothing.
                if (listener != null) listener.invoke(holder.getPosition());
            }
        }
    }
}
