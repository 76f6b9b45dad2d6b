/*
 * On each animation frame, sets the window background to a new ColorDrawable of the animator's
 * current Int color. A non-Int animated value makes the cast throw.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable

class WindowColorAnimator(private val window: android.view.Window) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {

        val animatedValue = animator.animatedValue as Int
        val drawable = ColorDrawable(animatedValue)
        window.setBackgroundDrawable(drawable)
    }

}
