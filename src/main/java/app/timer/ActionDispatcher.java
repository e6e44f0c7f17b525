/*
 * Maps countdown action codes to calls on the ActCountdown it wraps, mirroring the two step
 * actions for right-to-left layouts. Code 2 toggles start and pause, codes 1 and 3 step backward
 * or forward, and any code outside 0 to 3 does nothing.
 */
package app.timer;

import android.view.View;
import com.lannevo.complextimer.ActCountdown;

import app.ui.CountdownActionsListener;

public final class ActionDispatcher implements CountdownActionsListener {
    public final ActCountdown activity;

    public void performAction(int action) {
        boolean enabled = false;

        boolean rtl;
        switch (action) {
            case 0:
                throw null;
            case 1:
                // The direction is read from the configuration on each call. In a left-to-right
                // layout code 1 shows the previous item; in a right-to-left layout it shows the
                // next one.
                int layoutDirection = this.activity.getResources().getConfiguration().getLayoutDirection();
                rtl = enabled;
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    rtl = true;
                }
                if (rtl) {
                    this.activity.showNextItem();
                } else {
                    this.activity.showPreviousItem();
                }

                return;
            case 2:
                this.activity.toggleStartPause();
                return;
            // Mirror of code 1: left-to-right shows the next item, right-to-left the previous one.
            case 3:
                rtl = enabled;
                if (this.activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    rtl = true;
                }
                if (rtl) {
                    this.activity.showPreviousItem();
                } else {
                    this.activity.showNextItem();
                }
                return;
            default:
                return;
        }
    }

    public ActionDispatcher(ActCountdown activity) {
        this.activity = activity;
    }
}
