/*
 * Wraps an ObjectAnimator so it can be posted and started later; run only starts it. Animator
 * start needs a thread with a Looper, so the runnable must run on one.
 */
package app.ui;

import android.animation.ObjectAnimator;


import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred start of a hide animation. Every kind value runs the same code.
 */
public final class HideAnimationRunnable implements Runnable {
    public final int kind;
    public final ObjectAnimator animator;

    public HideAnimationRunnable(ObjectAnimator objectAnimator, int i) {
        this.kind = i;
        this.animator = objectAnimator;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Throws NullPointerException naming $hide if no animator was given, before start
                // is attempted.
                Intrinsics.checkNotNullParameter(animator, "$hide");
                animator.start();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(animator, "$hide");
                animator.start();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(animator, "$hide");
                animator.start();
                return;
            }
        }
    }
}
