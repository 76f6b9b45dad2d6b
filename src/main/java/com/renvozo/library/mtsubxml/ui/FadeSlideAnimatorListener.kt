/*
 * Links one view's alpha to another view's vertical offset on every frame of a float animator, so
 * the second view settles into place as the first fades in.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.ValueAnimator
import android.view.View

/**
 * 淡入淡出+滑动联动动画监听器——同时更新透明度和Y轴位移
 */
class FadeSlideAnimatorListener(
    val alphaTarget: View,
    val slideTarget: View,
    val slideDistance: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val f = animation.animatedValue as? Float ?: return
        alphaTarget.alpha = f
        // With slideDistance 100, the offset is 100 at f=0, 50 at f=0.5 and 0 at f=1.
        slideTarget.translationY = (1 - f) * slideDistance
    }
}
