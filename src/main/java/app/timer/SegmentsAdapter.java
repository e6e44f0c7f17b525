/*
 * Binds a session's flattened rows to a RecyclerView, using a SetGroupView row for groups and an
 * inflated card for everything else. The selection lives in selectedSegments and is driven by
 * LongClickListener and the action mode, while expandedItems decides which group rows show their
 * editors. Edits made in a group row write straight into the SegmentGroup.
 */
package app.timer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevo.complextimer.ActSessionEdition;
import com.lannevo.complextimer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.ui.SetGroupView;
import bindings.EditionItemBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The rows of the session editor: the session's segments in tree order, set groups indented by
 * their depth and countdowns as cards. A tap on a group opens it, one at a time, to edit its
 * description and repeat count; a long press starts the action mode over the selected rows.
 */
public final class SegmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final Session session;
    public final ArrayList segments;
    public final Set<Segment> expandedItems = new HashSet<>();
    public final ArrayList selectedSegments = new ArrayList();
    public boolean selectionMode;
    // Set while a copy moves the selection from the original to the copy.
    public boolean switchingSelection;
    public ActionMode actionMode;
    public RecyclerView recyclerView;
    public Function1 itemListener;
    public Function0 changeListener;

    public SegmentsAdapter(Context context, Session session) {
        this.context = context;
        this.session = session;
        session.rebuildSegments();
        // This is the session's own allSegments list, not a copy: Session.rebuildSegments clears
        // and refills it in place, so the adapter sees the new rows once it is notified.
        this.segments = session.allSegments;
    }

    public final Segment getSelectedSegment() {
        // Returns the first row selected; with an empty selection, get throws
        // IndexOutOfBoundsException, so callers need at least one selected row.
        return (Segment) selectedSegments.get(0);
    }

    // In the action mode, selects or unselects a row; the mode ends with the last selected row.
    public final void toggleSelection(Segment segment) {
        if (!selectionMode) {
            return;
        }
        if (selectedSegments.remove(segment)) {
            // While switchingSelection is set, removing the last selected row keeps the action
            // mode open so the copy can be selected next.
            if (selectedSegments.isEmpty() && !switchingSelection && actionMode != null) {
                actionMode.finish();
            }
        } else {
            selectedSegments.add(segment);
        }
        notifyItemChanged(segments.indexOf(segment));
        if (actionMode != null) {
            // invalidate makes the action mode prepare its menu again, so menu items that depend
            // on the selection are refreshed after every toggle.
            actionMode.invalidate();
        }
    }

    public final void showMessage(CharSequence text) {
        ((ActSessionEdition) context).showMessage(text);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return segments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a SegmentGroup gets the countdown type, and onBindViewHolder then
        // casts it to Countdown.
        return segments.get(position) instanceof SegmentGroup ? SetGroupViewHolder.VIEW_TYPE : CountdownViewHolder.VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SetGroupViewHolder.VIEW_TYPE) {
            return new SetGroupViewHolder(this, new SetGroupView(context));
        }
        return new CountdownViewHolder(this, LayoutInflater.from(context).inflate(R.layout.actsessionedition_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Segment segment = (Segment) segments.get(position);
        // getDepth walks up the tree with one full search from the root per level, so binding a
        // deep row costs several passes over the session.
        int depth = session.getDepth(segment);
        if (segment instanceof SegmentGroup) {
            bindGroup((SetGroupViewHolder) holder, (SegmentGroup) segment, depth);
            return;
        }
        Countdown countdown = (Countdown) segment;
        EditionItemBinding binding = ((CountdownViewHolder) holder).binding;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.root.getLayoutParams();
        // The indent is 45 dp per level, converted to pixels and truncated: depth 2 at density
        // 2.75 gives 2 * 45 * 2.75 = 247.5, so 247 px, and top-level rows get none.
        params.setMarginStart((int) (depth * 45 * context.getResources().getDisplayMetrics().density));
        binding.root.setLayoutParams(params);
        binding.activatedLayout.setActivated(selectedSegments.contains(countdown));
        binding.typeIcon.setBackgroundColor(countdown.color);
        binding.descriptionText.setText(countdown.label);
        binding.durationText.setText(countdown.getSpreadLabel());
        binding.elapsedIcon.setVisibility(countdown.showElapsedTime ? View.VISIBLE : View.GONE);
        binding.pauseIcon.setVisibility(countdown.isPauseAfter ? View.VISIBLE : View.GONE);
        binding.preAlarmIcon.setVisibility(countdown.preAlarmSeconds >= 4 ? View.VISIBLE : View.GONE);
        boolean skips = false;
        for (Object repetition : countdown.skippedReps) {
            skips |= ((Repetition) repetition).skipped;
        }
        binding.skipIcon.setVisibility(skips ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind because a recycled row keeps those of the countdown it
        // showed before; kind 1 sends the long press to the SegmentsAdapter branch of
        // LongClickListener.
        binding.root.setOnClickListener(new ClickDispatcher(1, this, countdown));
        binding.root.setOnLongClickListener(new LongClickListener(this, countdown, 1));
    }

    private void bindGroup(SetGroupViewHolder holder, SegmentGroup group, int depth) {
        SetGroupView view = holder.groupView;
        view.setDepth(depth);
        view.setReps(group.repeatCount);
        view.setDescription(group.label);
        boolean open = expandedItems.contains(group);
        view.setExpanded(open);
        view.getTextEdit().setVisibility(open ? View.VISIBLE : View.GONE);
        view.getNumberPicker().setVisibility(open ? View.VISIBLE : View.GONE);
        view.getTopCl().setActivated(selectedSegments.contains(group));
        // The editors of a recycled row still carry the listeners of the group it showed before.
        if (view.getTag() instanceof TextWatcher) {
            // The tag holds the watcher added by this row's previous bind; on a fresh row it holds
            // none, and nothing is removed.
            view.getTextEdit().removeTextChangedListener((TextWatcher) view.getTag());
        }
        // Clearing the old value listener first leaves nothing bound to the previous group
        // attached while this group's count is put in.
        view.getNumberPicker().setOnValueChangedListener(null);
        // This runs after the old watcher is removed and before the new one is added, so any text
        // it puts in the editor changes no group's label.
        view.setNewDescription(group.label);
        view.getNumberPicker().setValue(group.repeatCount);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Label edits write into the group on each change and refresh the header, but
                // unlike a repeat-count change they do not call changeListener.
                group.label = s.toString();
                view.setDescription(group.label);
            }
        };
        // The watcher goes in the view's tag so the next bind of this row can find and remove it.
        view.setTag(watcher);
        view.getTextEdit().addTextChangedListener(watcher);
        view.getNumberPicker().setOnValueChangedListener((picker, oldValue, newValue) -> {
            group.setRepeatCount(newValue);
            view.setReps(group.repeatCount);
            if (changeListener != null) {
                changeListener.invoke();
            }
        });
        view.getTopCl().setOnClickListener(new ExpandClickListener(this, group, holder));
        view.getTopCl().setOnLongClickListener(new LongClickListener(this, group, 1));
    }
}
