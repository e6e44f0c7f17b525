/*
 * Binds the nine views of a segment row into an EditionItemBinding when the holder is built,
 * checking each lookup in turn. If any required view is absent, the constructor throws instead of
 * finishing, naming the first missing id, which is tracked in a local variable as the lookups
 * proceed. The holder also keeps the adapter that created it.
 */
package app.timer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lannevo.complextimer.R;

import bindings.EditionItemBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a segment row. All views of the edition item are bound once, in the constructor.
 */
public final class CountdownViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE = 1;
    public final SegmentsAdapter adapter;
    /**
     * Final and assigned exactly once, on the one path through the constructor that does not
     * throw.
     */
    public final EditionItemBinding binding;

    public CountdownViewHolder(SegmentsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // id always names the view about to be looked up, so the exception below reports the first
        // one missing.
        int id = R.id.sEditionClActivated;
        // The lookups run in a fixed order, and that order decides which view is reported when
        // several are absent. Example: with both sEditionIvPause and sEditionTvDuration missing,
        // the message names sEditionIvPause.
        ConstraintLayout activatedLayout = view.findViewById(R.id.sEditionClActivated);
        if (activatedLayout != null) {
            // The root view itself must be a CardView or this cast throws ClassCastException, even
            // when all children exist.
            CardView root = (CardView) view;
            id = R.id.sEditionCvType;
            // The sEditionCvType card is only checked for presence and is not stored in the
            // binding.
            if ((CardView) view.findViewById(R.id.sEditionCvType) != null) {
                id = R.id.sEditionIvElapsed;
                // Each check runs only after the previous view was found, so no lookup runs after
                // a miss.
                ImageView elapsedIcon = view.findViewById(R.id.sEditionIvElapsed);
                if (elapsedIcon != null) {
                    id = R.id.sEditionIvPause;
                    ImageView pauseIcon = view.findViewById(R.id.sEditionIvPause);
                    if (pauseIcon != null) {
                        id = R.id.sEditionIvPreAlarm;
                        ImageView preAlarmIcon = view.findViewById(R.id.sEditionIvPreAlarm);
                        if (preAlarmIcon != null) {
                            id = R.id.sEditionIvSkip;
                            ImageView skipIcon = view.findViewById(R.id.sEditionIvSkip);
                            if (skipIcon != null) {
                                id = R.id.sEditionIvType;
                                ImageView typeIcon = view.findViewById(R.id.sEditionIvType);
                                if (typeIcon != null) {
                                    id = R.id.sEditionTvDescription;
                                    TextView descriptionText = view.findViewById(
                                            R.id.sEditionTvDescription);
                                    if (descriptionText != null) {
                                        id = R.id.sEditionTvDuration;
                                        TextView durationText = view.findViewById(
                                                R.id.sEditionTvDuration);
                                        if (durationText != null) {
                                            // Arguments follow the EditionItemBinding constructor
                                            // order. Swapping two views of the same type would
                                            // still compile.
                                            this.binding = new EditionItemBinding(activatedLayout, root, elapsedIcon,
                                                    pauseIcon, preAlarmIcon, skipIcon, typeIcon, descriptionText,
                                                    durationText);
                                            // This return is the only way out of the constructor
                                            // that leaves binding assigned; every other path ends
                                            // at the throw.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(id);
        // The message carries the full resource name in the package:type/entry form, so a missing
        // view shows up as soon as a holder is created.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
