/*
 * Forwards each onTouch call to the Function2 held as target when type is 0 to 9, all ten doing
 * the same cast, null check and call, and returns that function's Boolean as the onTouch result.
 * Any other type ignores the target and returns false, so the touch is left to the view's own
 * handling.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;


import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Routes one touch listener to a handler chosen by type. The target must be a Function2 for
 * types 0 to 9.
 */
public final class TouchDispatcher implements View.OnTouchListener {
    public final int type;
    /**
     * Held as Object, so the cast to Function2 happens only when a touch arrives; a wrong type
     * fails then, not at construction.
     */
    public final Object target;

    public TouchDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.type;
        switch (i) {
            case 0: {
                Function2 function2 = (Function2) target;
                // The cast above lets null through, so this check is what throws, naming $tmp0.
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                // The result is unboxed: a null result throws NullPointerException and a
                // non-Boolean one ClassCastException. A NotificationTouchHandler of a non-zero
                // kind returns a Boolean and so fits.
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 1: {
                Function2 function2 = (Function2) target;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 2: {
                Function2 function2 = (Function2) target;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 3: {
                Function2 function2 = (Function2) target;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 4: {
                Function2 function2 = (Function2) target;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 5: {
                Function2 function2 = (Function2) target;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 6: {
                Function2 function2 = (Function2) target;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 7: {
                Function2 function2 = (Function2) target;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 8: {
                Function2 function2 = (Function2) target;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            case 9: {
                Function2 function2 = (Function2) target;
                Intrinsics.checkNotNullParameter(function2, "$tmp0");
                return (Boolean) function2.invoke(view, motionEvent);
            }
            default: {
                // Negative types land here too, and the target is not read.
                return false;
            }
        }
    }
}
