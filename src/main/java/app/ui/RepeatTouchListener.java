/*
 * Turns a press into clicks on the wrapped listener: one click on press with the view tag set to
 * 0, one on release with the tag set to 1, and a RepeatClickRunnable posted on the main thread 400
 * ms after the press and removed on release or cancel. Cancel clears the pressed state without any
 * click.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.timer.RepeatClickRunnable;

import kotlin.jvm.internal.Intrinsics;

public final class RepeatTouchListener implements View.OnTouchListener {
    public final View.OnClickListener onClickListener;
    public final int initialDelay = 400;
    public final int repeatInterval = 100;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final RepeatClickRunnable repeatRunnable = new RepeatClickRunnable(10, this);
    /**
     * View from the last press; reset to null on release or cancel, which throw
     * NullPointerException through checkNotNull if no press was recorded first.
     */
    public View pressedView;

    public RepeatTouchListener(CountdownClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        // getAction is not masked, so pointer actions from a second finger match none of the three
        // cases and return false.
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.handler.removeCallbacks(this.repeatRunnable);
            this.handler.postDelayed(this.repeatRunnable, this.initialDelay);
            this.pressedView = view;
            view.setPressed(true);
            view.setTag(0);
            this.onClickListener.onClick(view);
            return true;
        } else if (action != MotionEvent.ACTION_UP) {
            if (action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
            this.handler.removeCallbacks(this.repeatRunnable);
            View view2 = this.pressedView;
            Intrinsics.checkNotNull(view2);
            view2.setPressed(false);
            this.pressedView = null;
            return true;
        } else {
            view.setTag(1);
            this.onClickListener.onClick(view);
            this.handler.removeCallbacks(this.repeatRunnable);
            View view3 = this.pressedView;
            Intrinsics.checkNotNull(view3);
            view3.setPressed(false);
            this.pressedView = null;
            return true;
        }
    }
}
