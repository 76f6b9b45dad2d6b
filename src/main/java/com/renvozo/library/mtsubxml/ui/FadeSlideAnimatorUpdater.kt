/*
 * Uses the same per-frame mapping as the fade-slide listener: the animated float sets the alpha
 * and scales the slide distance that remains.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.ValueAnimator
import android.view.View

/** 透明度 + Y 轴位移 动画监听器 */
class FadeSlideAnimatorUpdater(
    val alphaTarget: View,
    val slideTarget: View,
    val slideDistance: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // A frame whose value is not a Float is skipped, so neither view changes.
        val value = animation.animatedValue as? Float ?: return
        alphaTarget.alpha = value
        slideTarget.translationY = slideDistance * (1 - value)
    }
}
