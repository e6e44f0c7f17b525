/*
 * Drives a view's horizontal scale from a ValueAnimator: on every frame update it reads the stored
 * animator's current value and applies it as scaleX.
 */
package app.timer;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Scales a view horizontally to the animated value.
 */
public final class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View target;
    public final ValueAnimator animator;

    public ScaleAnimatorListener(View target, ValueAnimator animator) {
        this.target = target;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a Float-valued animator, such as one built with ValueAnimator.ofFloat;
        // any other value type throws ClassCastException.
        target.setScaleX((Float) animator.getAnimatedValue());
    }
}
