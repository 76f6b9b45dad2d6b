/*
 * Animates a NestedScrollView's height frame by frame and passes the progress, with the start and
 * end values, to TalnenixPaymentActivity.updateForFraction.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.ValueAnimator
import androidx.core.widget.NestedScrollView

class ScrollHeightAnimListener(
    val scrollView: NestedScrollView,
    val startValue: Int?,
    val endValue: Int?,
    val host: TalnenixPaymentActivity
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Int values, as ValueAnimator.ofInt does, or this cast throws
        // ClassCastException.
        val value = animation.animatedValue as Int
        val layoutParams = scrollView.layoutParams
        layoutParams.height = value
        // Reassigning layoutParams requests a new layout, which makes the height change take
        // effect.
        scrollView.layoutParams = layoutParams

        val fraction = animation.animatedFraction
        TalnenixPaymentActivity.updateForFraction(
            startValue,
            endValue,
            host,
            fraction
        )
    }
}
