/*
 * Repaints a window's background on every animation frame with a solid color taken from the
 * animator's current value. That value must be an Int color, or the cast fails.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable

class WindowBackgroundAnimator(
    private val window: android.view.Window
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val animatedValue = animator.animatedValue as Int
        val drawable = ColorDrawable(animatedValue)
        window.setBackgroundDrawable(drawable)
    }
}
