package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lannevo.complextimer.customviews.MaximizedCountdown;
import com.lannevo.complextimer.customviews.SlidingNotification;

import app.model.ClickGuard;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Routes one touch listener to a handler chosen by type. The target must match the type: a
 * Function2 for types 0 to 9, and a ClickGuard for any other value.
 */
public final class TouchDispatcher implements View.OnTouchListener {
    public final int type;
    public final Object target;

    public TouchDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.type;
        Object obj = this.target;
        // Types 0 to 9 all behave alike. The function's result is cast and unboxed, so it must
        // return a non-null Boolean or the call throws.
        switch (i) {
            case 0: {
                Function2 function2 = (Function2) obj;
                int initState = MaximizedCountdown.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 1: {
                Function2 function2 = (Function2) obj;
                int initState = SlidingNotification.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 2: {
                Function2 function2 = (Function2) obj;
                int initState = SlidingNotification.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 3: {
                Function2 function2 = (Function2) obj;
                int initState = SlidingNotification.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 4: {
                Function2 function2 = (Function2) obj;
                int initState = SlidingNotification.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 5: {
                Function2 function2 = (Function2) obj;
                int initState = SlidingNotification.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 6: {
                Function2 function2 = (Function2) obj;
                int initState = SlidingNotification.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 7: {
                Function2 function2 = (Function2) obj;
                int initState = SlidingNotification.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 8: {
                Function2 function2 = (Function2) obj;
                int initState = SlidingNotification.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 9: {
                Function2 function2 = (Function2) obj;
                int initState = SlidingNotification.INIT_STATE;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            default: {
                ClickGuard clickGuard = (ClickGuard) obj;
                // Action 1 is ACTION_UP. Every other action leaves the guard untouched.
                if (motionEvent.getAction() == 1) {
                    // A negative elapsed time, as after the wall clock moves back, also counts as
                    // a fresh tap. Example: a previous tap at 1000 ms and this one at 1250 ms give
                    // 250, so repeatedTap stays true for handleTap.
                    long elapsed = System.currentTimeMillis() - clickGuard.lastTapTime;
                    // a tap more than 300 ms after the previous one is not a repeated tap
                    if (!(elapsed >= 0L && elapsed <= 300L)) {
                        clickGuard.repeatedTap = false;
                    }
                    clickGuard.handleTap();
                    // Set only after handleTap, so handleTap sees false on a first tap and true on
                    // quick follow-ups.
                    clickGuard.repeatedTap = true;
                    clickGuard.lastTapTime = System.currentTimeMillis();
                }
                // Returning false lets the view still process the event itself.
                return false;
            }
        }
    }
}
