/*
 * Shows the list items as cards in a RecyclerView. A card's width scales with the item's
 * totalSeconds between minProgress and maxProgress. Rows before selectedPosition and rows without
 * progress are drawn in a muted color. The selected row with a known secondsLeft gets an overlay
 * that shrinks over 990 ms toward secondsLeft / totalSeconds. Binding writes the chosen color and
 * showProgress back into the item itself, so later serialization stores them.
 */
package app.timer;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevo.complextimer.R;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.ViewCompat;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UnrolledListAdapter extends RecyclerView.Adapter {
    public final List listItems;
    /**
     * These are the bounds of totalSeconds used for card width. Equal values make every card full
     * width.
     */
    public int maxProgress = 10859;
    public int minProgress;
    public Function1 itemListener;
    /**
     * Index of the highlighted row. Rows with a lower binding position are muted.
     */
    public int selectedPosition;
    public ViewGroup parent;

    public UnrolledListAdapter(ArrayList listItems) {
        Intrinsics.checkNotNullParameter(listItems, "listItems");
        this.listItems = listItems;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean noProgress;
        boolean showProgress;
        int mutedColor;
        boolean zeroRange;
        UnrolledItemViewHolder viewHolder = (UnrolledItemViewHolder) holder;
        CountdownProgress listItem = (CountdownProgress) this.listItems.get(position);
        Intrinsics.checkNotNullParameter(listItem, "listItem");
        // A secondsLeft of -1 marks an item with no progress. Such items are drawn muted and never
        // show the progress overlay.
        if (listItem.secondsLeft == -1) {
            noProgress = true;
        } else {
            noProgress = false;
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.binding.itemCard.getLayoutParams();
        UnrolledListAdapter adapter = viewHolder.adapter;
        // parent is set in onCreateViewHolder. Binding before any holder has been created throws.
        ViewGroup viewGroup = adapter.parent;
        if (viewGroup != null) {
            int w = viewGroup.getWidth();
            float offset = ((float) listItem.totalSeconds) - ((float) adapter.minProgress);
            float range = ((float) adapter.maxProgress) - ((float) adapter.minProgress);
            // A zero range would divide by zero, so every card takes the full width instead.
            if (range == 0.0f) {
                zeroRange = true;
            } else {
                zeroRange = false;
            }
            // The width is half the parent's width plus a further half scaled by where
            // totalSeconds falls in the range. Example: parent 1000, min 0, max 600 and
            // totalSeconds 300 give (0.5 * 0.5 + 0.5) * 1000 = 750. totalSeconds at min gives 500
            // and at max gives 1000, while values outside the range go below half or above full.
            layoutParams.width = (int) ((zeroRange ? 1.0f : offset / range * 0.5f + 0.5f) * ((float) w));
            viewHolder.binding.itemCard.setOnClickListener(new ClickDispatcher(2, viewHolder.adapter, viewHolder));
            // The non-short-circuit | evaluates both sides, and the result is the same as with ||.
            if ((viewHolder.getBindingAdapterPosition() < viewHolder.adapter.selectedPosition) | noProgress) {
                // Muted variant of the countdown colour
                int base = listItem.countdown.color;
                // Black and white get fixed greys, because the blend below would return them
                // unchanged: all zeros or all 255 stay the same.
                if (base == Color.parseColor("#000000")) {
                    mutedColor = Color.parseColor("#777777");
                } else if (base == Color.parseColor("#ffffff")) {
                    mutedColor = Color.parseColor("#dddddd");
                } else {
                    int r = Color.red(base);
                    int gr = Color.green(base);
                    int b = Color.blue(base);
                    // Each channel is blended with the others at weights 2:1:1, and integer
                    // division truncates. Example: pure red (255, 0, 0) becomes (127, 63, 63).
                    // Alpha becomes fully opaque.
                    mutedColor = Color.rgb((r * 2 + gr + b) / 4, (gr * 2 + r + b) / 4, (b * 2 + (r + gr)) / 4);
                }
                // The color is stored in the item, so the muted value is what gets serialized.
                listItem.color = mutedColor;
            } else {
                listItem.color = listItem.countdown.color;
            }
            viewHolder.binding.itemCard.setCardBackgroundColor(listItem.color);
            viewHolder.binding.selectionFrame.setActivated(viewHolder.adapter.selectedPosition == viewHolder.getBindingAdapterPosition());
            // The test uses the countdown's own color, not the muted one, so only a white
            // countdown gets black text and the black pause icon.
            if (listItem.countdown.color == Color.parseColor("#ffffff")) {
                viewHolder.binding.nameText.setTextColor(Color.parseColor("#000000"));
                viewHolder.binding.timeText.setTextColor(Color.parseColor("#000000"));
                viewHolder.binding.pauseIcon.setBackgroundResource(R.drawable.ic_pause_black);
            } else {
                viewHolder.binding.nameText.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.binding.timeText.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.binding.pauseIcon.setBackgroundResource(R.drawable.ic_pause_white);
            }
            viewHolder.binding.innerCard.setCardBackgroundColor(listItem.color);
            viewHolder.binding.nameText.setText(listItem.name);
            // The round label plus three spaces comes before the time when set is 1 or the set
            // label is empty. Otherwise only the formatted time shows.
            String label = (listItem.set == 1 || Intrinsics.areEqual(listItem.getSetLabel(), "") ? listItem.getRoundLabel().concat("   ") : "") + AppState.formatTime(listItem.totalSeconds, false);
            viewHolder.binding.timeText.setText(label);
            viewHolder.binding.pauseIcon.setVisibility(listItem.countdown.isPauseAfter ? View.VISIBLE : View.GONE);
            // The overlay shows only on the selected row with a non-negative secondsLeft. The
            // result is stored in finished, which the block below reads.
            if (viewHolder.getBindingAdapterPosition() == viewHolder.adapter.selectedPosition && listItem.secondsLeft >= 0 && !noProgress) {
                showProgress = true;
            } else {
                showProgress = false;
            }
            // This is rewritten into the item on every bind.
            listItem.showProgress = showProgress;
            viewHolder.binding.progressFrame.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
            if (listItem.showProgress) {
                if (listItem.countdown.color == Color.parseColor("#000000")) {
                    // A black countdown gets a half-transparent white overlay, and every other
                    // color gets a half-transparent black one.
                    viewHolder.binding.progressFrame.setBackgroundColor(Color.parseColor("#88ffffff"));
                } else {
                    viewHolder.binding.progressFrame.setBackgroundColor(Color.parseColor("#88000000"));
                }
                float progress = (float) listItem.secondsLeft;
                float total = (float) listItem.totalSeconds;
                UnrolledListAdapter progressAdapter = viewHolder.adapter;
                FrameLayout progressFrame = viewHolder.binding.progressFrame;
                Intrinsics.checkNotNullExpressionValue(progressFrame, "binding.unrolledItemFlProgress");
                synchronized (progressAdapter) {
                    // If the frame already has a settled layout, the animation starts now, since
                    // the width for the pivot is known. Otherwise a one-shot ScaleOnLayoutListener
                    // starts the same animation after the next layout.
                    if (ViewCompat.isLaidOut(progressFrame) && !progressFrame.isLayoutRequested()) {
                        // Example: secondsLeft 29 of 30 animates from min(30/30, 1) = 1.0 down to
                        // about 0.967.
                        float start = Math.min((1 + progress) / total, 1.0f);
                        float end = progress / total;
                        // When secondsLeft equals totalSeconds, both ends are 1 and nothing
                        // animates.
                        if (!(start == end)) {
                            progressFrame.setPivotX(progressFrame.getWidth());
                            ValueAnimator animator = ValueAnimator.ofFloat(start, end);
                            animator.setDuration(990L);
                            animator.setInterpolator(new LinearInterpolator());
                            animator.addUpdateListener(new ScaleAnimatorListener(progressFrame, animator));
                            animator.start();
                        }
                    } else {
                        progressFrame.addOnLayoutChangeListener(new ScaleOnLayoutListener(progressFrame, progress, total));
                    }
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mParent");
            throw null;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        // The RecyclerView is kept so that onBindViewHolder can size cards from its width.
        this.parent = recyclerView;
        // attachToRoot is false because the RecyclerView attaches item views itself.
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.actunrolledlist_listitem, recyclerView, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(\n\u2026_listitem, parent, false)");
        return new UnrolledItemViewHolder(this, inflate);
    }

    @Override
    public final int getItemCount() {
        return this.listItems.size();
    }
}
