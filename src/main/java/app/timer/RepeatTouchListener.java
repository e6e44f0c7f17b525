/*
 * Turns a press-and-hold on a view into repeated clicks by sending touch events to a single click
 * listener. On ACTION_DOWN it clicks once and schedules the repeat runnable on the main-thread
 * handler after initialDelay milliseconds. On ACTION_UP it clicks once more and cancels the
 * runnable. ACTION_CANCEL cancels the runnable without clicking. pressedView holds the view from
 * the DOWN event until UP or CANCEL.
 */
package app.timer;

import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public final class RepeatTouchListener implements View.OnTouchListener {
    public final View.OnClickListener listener;
    public final Handler handler;
    /**
     * Set only on ACTION_DOWN and cleared on UP or CANCEL. An UP or CANCEL with no earlier DOWN
     * fails the checkNotNull below with a NullPointerException.
     */
    public View pressedView;
    public final int initialDelay;
    public final int repeatInterval;
    public final RepeatClickRunnable repeatRunnable;

    public RepeatTouchListener(CountdownClickListener countdownClickListener) {
        this.initialDelay = 400;
        this.repeatInterval = 100;
        this.listener = countdownClickListener;
        this.handler = new Handler(Looper.getMainLooper());
        // The runnable is built with code 9 and this listener. The same instance is posted and
        // removed, so removeCallbacks finds it.
        this.repeatRunnable = new RepeatClickRunnable(9, this);
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        int action = motionEvent.getAction();
        // Any other action, such as a move, returns false and leaves the scheduled runnable in
        // place.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_CANCEL) {
                    return false;
                }
                handler.removeCallbacks(repeatRunnable);
                View view2 = this.pressedView;
                Intrinsics.checkNotNull(view2);
                view2.setPressed(false);
                this.pressedView = null;
                return true;
            }
            // Tag 1 marks this as the release click, and tag 0 marks the press click, so the
            // listener can tell the two calls apart.
            view.setTag(1);
            listener.onClick(view);
            handler.removeCallbacks(repeatRunnable);
            View view3 = this.pressedView;
            Intrinsics.checkNotNull(view3);
            view3.setPressed(false);
            this.pressedView = null;
            return true;
        }
        // Callbacks are removed before posting so that a second DOWN never leaves two repeats
        // queued.
        handler.removeCallbacks(repeatRunnable);
        handler.postDelayed(repeatRunnable, this.initialDelay);
        this.pressedView = view;
        view.setPressed(true);
        view.setTag(0);
        listener.onClick(view);
        return true;
    }
}
