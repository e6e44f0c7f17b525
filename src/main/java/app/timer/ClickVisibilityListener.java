package app.timer;

import android.view.View;
import android.widget.FrameLayout;

import com.lannevo.complextimer.ActCountdown;
import com.lannevo.complextimer.ActSessions;

/**
 * Every kind ends the same way: the layout becomes GONE, so it takes no space in layout, rather
 * than only being made invisible.
 */
public final class ClickVisibilityListener implements View.OnClickListener {
    public final int kind;
    public final FrameLayout layout;

    public ClickVisibilityListener(FrameLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        View layout = this.layout;
        switch (kind) {
            case 0:
                Session session = ActCountdown.currentSession;
                layout.setVisibility(View.GONE);
                return;
            case 1:
                Session session2 = ActCountdown.currentSession;
                layout.setVisibility(View.GONE);
                return;
            default:
                int i = ActSessions.DEFAULT_STATE;
                layout.setVisibility(View.GONE);
        }
    }
}
