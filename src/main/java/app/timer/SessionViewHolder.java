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

/**
 * One session row. Every child view is looked up once, here, so binding never holds a missing
 * view.
 */
public final class SessionViewHolder extends RecyclerView.ViewHolder {

    public final SessionsAdapter adapter;
    public final SessionItemBinding binding;

    public SessionViewHolder(SessionsAdapter sessionsAdapter, View view) {
        super(view);
        this.adapter = sessionsAdapter;
        // id is updated before each lookup, so the exception below names the first view that was
        // not found.
        int id = R.id.sessionsItemClActivated;
        ConstraintLayout constraintLayout = view.findViewById(R.id.sessionsItemClActivated);
        if (constraintLayout != null) {
            // The row's root must itself be a CardView. It is passed twice to SessionItemBinding, as
            // the root and as the card.
            CardView cardView = (CardView) view;
            id = R.id.sessionsItemIvNew;
            ImageView imageView = view.findViewById(R.id.sessionsItemIvNew);
            if (imageView != null) {
                id = R.id.sessionsItemIvPlay;
                FrameLayout frameLayout = view.findViewById(R.id.sessionsItemIvPlay);
                if (frameLayout != null) {
                    id = R.id.sessionsItemTvDescription;
                    TextView textView = view.findViewById(R.id.sessionsItemTvDescription);
                    if (textView != null) {
                        id = R.id.sessionsItemTvDuration;
                        TextView textView2 = view.findViewById(R.id.sessionsItemTvDuration);
                        if (textView2 != null) {
                            id = R.id.sessionsItemTvName;
                            TextView textView3 = view.findViewById(R.id.sessionsItemTvName);
                            if (textView3 != null) {
                                id = R.id.sessionsItemTvTimestamp;
                                TextView textView4 = view.findViewById(R.id.sessionsItemTvTimestamp);
                                if (textView4 != null) {
                                    id = R.id.sessionsItemTvWorkDuration;
                                    TextView textView5 = view.findViewById(R.id.sessionsItemTvWorkDuration);
                                    if (textView5 != null) {
                                        // binding is final and assigned only here. Any null lookup
                                        // skips this and reaches the throw.
                                        this.binding = new SessionItemBinding(cardView, constraintLayout, cardView, imageView, frameLayout, textView, textView2, textView3, textView4, textView5);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null. The message names that view's resource
        // ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
