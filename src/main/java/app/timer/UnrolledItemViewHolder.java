/*
 * Holds one row of the unrolled list. The constructor looks up seven child views in a fixed order,
 * then wraps them with the root view in an UnrolledItemBinding. The first view it cannot find
 * stops the lookup with a NullPointerException naming that view's resource.
 */
package app.timer;

import binding.UnrolledItemBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lannevo.complextimer.R;

import androidx.recyclerview.widget.RecyclerView;

public final class UnrolledItemViewHolder extends RecyclerView.ViewHolder {

	public final UnrolledItemBinding binding;
	public final UnrolledListAdapter adapter;


	/**
	 * The row view must be a ConstraintLayout; any other type fails with ClassCastException at the
	 * cast below.
	 */
	public UnrolledItemViewHolder(UnrolledListAdapter adapter, View view) {

		super(view);

		this.adapter = adapter;

		// Id of the view being looked up, reported if it is missing
		int missingId = R.id.unrolledItemCvContent;
		CardView cvContent = view.findViewById(R.id.unrolledItemCvContent);
		if (cvContent != null) {
			// missingId is advanced just before each lookup, so it always holds the id that
			// failed. Example: a missing tvDescription leaves it at unrolledItemTvDescription.
			missingId = R.id.unrolledItemCvSegment;
			CardView cvSegment = view.findViewById(R.id.unrolledItemCvSegment);
			if (cvSegment != null) {
				missingId = R.id.unrolledItemFlBorder;
				FrameLayout flBorder = view.findViewById(R.id.unrolledItemFlBorder);
				if (flBorder != null) {
					missingId = R.id.unrolledItemFlProgress;
					FrameLayout flProgress = view.findViewById(
							R.id.unrolledItemFlProgress);
					if (flProgress != null) {
						missingId = R.id.unrolledItemIvPauseAfter;
						ImageView ivPauseAfter = view.findViewById(
								R.id.unrolledItemIvPauseAfter);
						if (ivPauseAfter != null) {
							missingId = R.id.unrolledItemTvDescription;
							TextView tvDescription = view.findViewById(
									R.id.unrolledItemTvDescription);
							if (tvDescription != null) {
								missingId = R.id.unrolledItemTvDuration;
								TextView tvDuration = view.findViewById(
										R.id.unrolledItemTvDuration);
								if (tvDuration != null) {
									// Because binding is final, this is the only assignment, and
									// every path that skips it must end by throwing.
									this.binding = new UnrolledItemBinding((ConstraintLayout) view, cvContent,
											cvSegment, flBorder, flProgress, ivPauseAfter, tvDescription, tvDuration);
									return;
								}
							}
						}
					}
				}
			}
		}
		// getResourceName yields the full package:type/entry form of the id for the message.
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
