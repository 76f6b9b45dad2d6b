/*
 * Connects the snap ValueAnimator to FloatingBallView.moveTo. Each animated int becomes the left
 * margin, and the current top margin is kept.
 */
package com.renvozo.belrovio.foundation.debug.floating

import android.animation.ValueAnimator
import android.widget.FrameLayout

internal class MarginAnimatorUpdateListener(
    private val ball: FloatingBallView,
    private val params: FrameLayout.LayoutParams,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast holds because snapToSide builds the animator with ofInt.
        val animatedValue = animation.animatedValue as Int
        ball.moveTo(
            leftMargin = animatedValue,
            topMargin = params.topMargin,
        )
    }
}
