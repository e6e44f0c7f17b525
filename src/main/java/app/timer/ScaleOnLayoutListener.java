/*
 * Starts the progress overlay's scale animation once the target view has been laid out. On its
 * first layout change it removes itself, then animates linearly over 990 ms through
 * ScaleAnimatorListener, ending at progress / total.
 */
package app.timer;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ScaleOnLayoutListener implements View.OnLayoutChangeListener {
    public final View target;
    public final float progress;
    public final float total;

    public ScaleOnLayoutListener(FrameLayout layout, float progress, float total) {
        this.progress = progress;
        this.total = total;
        this.target = layout;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Because the listener removes itself first, the animation starts only on the first layout
        // change after registration.
        view.removeOnLayoutChangeListener(this);
        float current = this.progress;
        float count = this.total;
        // Animate from the fraction of the following step down to the current one
        float start = Math.min((1.0f + current) / count, 1.0f);
        // Example: progress 3 with total 10 gives start min(0.4, 1) = 0.4 and end 0.3. With
        // progress equal to total, both ends are 1 and nothing animates. Waiting for layout means
        // the width used for the pivot is known.
        if (!(start == this.progress / this.total)) {
            // The pivot sits at the right edge, so the target shrinks toward the right.
            target.setPivotX((float) target.getWidth());
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{start, this.progress / this.total});
            animator.setDuration(990);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ScaleAnimatorListener(target, animator));
            animator.start();
        }
    }
}
