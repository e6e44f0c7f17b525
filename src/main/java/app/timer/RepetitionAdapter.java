/*
 * RecyclerView adapter that binds each Repetition to a RepetitionCheckView. Each row shows a
 * 1-based number and a skip mark taken from repetition.skipped. When disableLast is set, the final
 * row also shows a disabled mark. Holders keep a back reference to this adapter, so binding reads
 * disableLast and the list through it.
 */
package app.timer;

import android.content.Context;

import binding.RepetitionCheckBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.RepetitionCheckView;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Lists repetitions with a check mark. With disableLast set, the last row shows the disabled
 * marker and gets no click listener here.
 */
public final class RepetitionAdapter extends RecyclerView.Adapter {
    public final List repetitions;
    public boolean disableLast;
    public final Context context;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RepetitionViewHolder viewHolder = (RepetitionViewHolder) holder;
        Repetition repetition = (Repetition) this.repetitions.get(position);
        Intrinsics.checkNotNullParameter(repetition, "repetition");

        // The number shown is one past the binding position, so position 0 reads 1.
        int position_ = holder.getBindingAdapterPosition();
        viewHolder.checkView.setRepetitionNumber(String.valueOf(position_ + 1));
        // The skipped flag is copied into the view's checked field and shown as the skip icon's
        // alpha, either 1 or 0.
        boolean checked = viewHolder.checkView.checked = repetition.skipped;
        RepetitionCheckBinding binding = viewHolder.checkView.binding;
        binding.skipIcon.setAlpha(checked ? 1.0F : 0.0F);

        // Only the final position is ever disabled, and only while disableLast is true.
        boolean disabled = viewHolder.owner.disableLast && holder.getBindingAdapterPosition() == CollectionsKt.getLastIndex(viewHolder.owner.repetitions);
        viewHolder.checkView.disabled = disabled;
        binding.disabledIcon.setAlpha(disabled ? 1.0F : 0.0F);

        RepetitionAdapter owner = viewHolder.owner;
        // A disabled row gets a null listener because holders are recycled. Without it, a row that
        // becomes disabled would keep the click handler from an earlier bind.
        if (!viewHolder.checkView.getDisabled()) {
            viewHolder.checkView.setOnClickListener(new ClickDispatcher(0, viewHolder, owner));
        } else {
            viewHolder.checkView.setOnClickListener(null);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // A new check view is built for each holder; parent is not used to build it.
        return new RepetitionViewHolder(this, new RepetitionCheckView(this.context));
    }

    @Override
    public final int getItemCount() {
        return this.repetitions.size();
    }

    public RepetitionAdapter(Context context, ArrayList repetitions, boolean disableLast) {
        super();
        this.context = context;
        this.repetitions = repetitions;
        this.disableLast = disableLast;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(repetitions, "repetitions");

    }
}
