package app.ui;

import android.animation.ObjectAnimator;


import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred start of a hide animation. Every $r8$classId value runs the same code.
 */
public final class HideAnimationRunnable implements Runnable {
    public final int $r8$classId;
    public final ObjectAnimator f$0;

    public HideAnimationRunnable(ObjectAnimator objectAnimator, int i) {
        this.$r8$classId = i;
        this.f$0 = objectAnimator;
    }

    @Override
    public final void run() {
        ObjectAnimator objectAnimator = this.f$0;
        switch (this.$r8$classId) {
            case 0: {
                Intrinsics.checkNotNullParameter(objectAnimator, "$hide");
                // ObjectAnimator must start on a thread with a Looper or it throws, so this
                // runnable has to run on such a thread.
                objectAnimator.start();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(objectAnimator, "$hide");
                objectAnimator.start();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(objectAnimator, "$hide");
                objectAnimator.start();
                return;
            }
        }
    }
}
