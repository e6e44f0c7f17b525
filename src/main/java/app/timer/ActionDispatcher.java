package app.timer;

import android.view.View;
import com.lannevo.complextimer.ActCountdown;

import app.ui.MinimizedActionsListener;

public final class ActionDispatcher implements MinimizedActionsListener {
    public final ActCountdown countdown;

    /**
     * Action 0 throws NullPointerException, so callers must pass 1, 2 or 3. Any other value does
     * nothing.
     */
    public void performAction(int action) {
        boolean enabled = false;

        boolean rtl;
        switch (action) {
            case 0:
                throw null;
            case 1:
                // Layout direction 1 is right-to-left. In that direction, action 1 shows the next
                // item and action 3 the previous, the reverse of left-to-right.
                int layoutDirection = this.countdown.getResources().getConfiguration().getLayoutDirection();
                rtl = enabled;
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    rtl = true;
                }
                if (rtl) {
                    this.countdown.showNextItem();
                } else {
                    this.countdown.showPreviousItem();
                }

                return;
            case 2:
                this.countdown.toggleStartPause();
                return;
            case 3:
                rtl = enabled;
                if (this.countdown.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    rtl = true;
                }
                if (rtl) {
                    this.countdown.showPreviousItem();
                } else {
                    this.countdown.showNextItem();
                }
                return;
            default:
                return;
        }
    }

    public ActionDispatcher(ActCountdown countdown) {
        this.countdown = countdown;
    }
}
