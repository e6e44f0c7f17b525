/*
 * Holds one session row in the list and binds its child views into a SessionItemBinding when it is
 * created. The constructor looks up each required view in a fixed order and builds the binding
 * only when all of them are found. If a view is missing, it throws right away, so a holder never
 * exists with a partial binding. SessionsAdapter creates these holders and later reads binding and
 * adapter when filling rows.
 */
package app.timer;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lannevo.complextimer.R;

import binding.SessionItemBinding;

public final class SessionViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter is kept here so that click listeners set during binding can reach the adapter's
     * selection state.
     */
    public final SessionsAdapter adapter;
    public final SessionItemBinding binding;

    public SessionViewHolder(SessionsAdapter sessionsAdapter, View view) {
        super(view);
        this.adapter = sessionsAdapter;
        // id always holds the ID currently being looked up. When a lookup fails, the exception
        // message names that view.
        int id = R.id.sessionsItemClActivated;
        ConstraintLayout activatedLayout = view.findViewById(R.id.sessionsItemClActivated);
        if (activatedLayout != null) {
            // The row's root must itself be a CardView. It is passed twice to SessionItemBinding, as
            // the root and as the card.
            CardView card = (CardView) view;
            id = R.id.sessionsItemIvNew;
            ImageView newIcon = view.findViewById(R.id.sessionsItemIvNew);
            if (newIcon != null) {
                id = R.id.sessionsItemIvPlay;
                FrameLayout playButton = view.findViewById(R.id.sessionsItemIvPlay);
                if (playButton != null) {
                    id = R.id.sessionsItemTvDescription;
                    TextView descriptionText = view.findViewById(R.id.sessionsItemTvDescription);
                    if (descriptionText != null) {
                        id = R.id.sessionsItemTvDuration;
                        TextView durationText = view.findViewById(R.id.sessionsItemTvDuration);
                        if (durationText != null) {
                            id = R.id.sessionsItemTvName;
                            TextView nameText = view.findViewById(R.id.sessionsItemTvName);
                            if (nameText != null) {
                                id = R.id.sessionsItemTvTimestamp;
                                TextView timestampText = view.findViewById(R.id.sessionsItemTvTimestamp);
                                if (timestampText != null) {
                                    id = R.id.sessionsItemTvWorkDuration;
                                    TextView workDurationText = view.findViewById(R.id.sessionsItemTvWorkDuration);
                                    if (workDurationText != null) {
                                        this.binding = new SessionItemBinding(card, activatedLayout, card, newIcon, playButton, descriptionText, durationText, nameText, timestampText, workDurationText);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached on the first missing view. For example, if sessionsItemIvPlay is absent,
        // id was set to it just before the lookup, and the message gives its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
