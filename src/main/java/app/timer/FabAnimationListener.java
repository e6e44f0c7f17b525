/*
 * Makes the sessions floating button clickable or unclickable once an animation ends, choosing
 * which by the mode fixed at construction. A listener built with mode 0 disables clicks on the
 * button; one built with any other mode enables them. The button is read from the activity when
 * the animation ends, not when the listener is created.
 */
package app.timer;

import kotlin.jvm.internal.Intrinsics;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lannevo.complextimer.ActSessions;

public final class FabAnimationListener extends AnimatorListenerAdapter {
    public final ActSessions activity;
    public final int mode;

    public FabAnimationListener(ActSessions actSessions, int mode) {
        this.mode = mode;
        this.activity = actSessions;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The animator is checked for null before the button is touched. If the activity's
        // sessionsFab is still null, UninitializedPropertyAccessException is thrown and the
        // trailing throw is never reached.
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(animator, "animation");
                View view = this.activity.sessionsFab;
                if (view != null) {
                    view.setClickable(false);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sessionsFab");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                View view2 = this.activity.sessionsFab;
                if (view2 != null) {
                    view2.setClickable(true);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sessionsFab");
                    throw null;
                }
        }
    }
}
