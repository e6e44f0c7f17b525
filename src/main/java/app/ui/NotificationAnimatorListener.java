/*
 * Finishes a hide animation on the sliding notification by setting a view to GONE: kind 0 removes
 * the container, any other kind removes the menu.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lannevo.complextimer.customviews.SlidingNotification;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final SlidingNotification notification;

    public NotificationAnimatorListener(SlidingNotification slidingNotification, int i) {
        this.kind = i;
        this.notification = slidingNotification;
    }

    /**
     * Only the end callback is overridden; Animator also calls it after cancel, so a cancelled
     * hide still removes the view.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                // The animation argument is only null-checked, never used.
                Intrinsics.checkNotNullParameter(animator, "animation");
                this.notification.binding.container.setVisibility(View.GONE);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(animator, "animation");
                this.notification.binding.menu.setVisibility(View.GONE);
                break;
            default:
                Intrinsics.checkNotNullParameter(animator, "animation");
                this.notification.binding.menu.setVisibility(View.GONE);
                break;
        }
    }
}
