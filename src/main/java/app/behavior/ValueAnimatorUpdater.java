/*
 * Forwards each animation frame's value to an AnimationTarget; the animator must produce Float
 * values, because the value is cast to float.
 */
package app.behavior;

import android.animation.ValueAnimator;

import animation.AnimationTarget;

public final class ValueAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final AnimationTarget target;

    public ValueAnimatorUpdater(AnimationTarget target) {
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        target.onAnimatedValue(value);
    }
}
