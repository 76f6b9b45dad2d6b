package com.renvozo.library.mtsubxml.widget

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.widget.RelativeLayout

/**
 * 定义一个 ValueAnimator.AnimatorUpdateListener 来实现渐隐和位移效果
 * @param fadingView 渐隐效果 VIEW
 * @param slidingView 位移效果 VIEW
 * @param slideDistance 位移效果 纵向位移距离
 */
internal class FadeTranslateListener  (
    private val fadingView: RelativeLayout,
    private val slidingView: RelativeLayout,
    private val slideDistance: Float
) : AnimatorUpdateListener {
    /**
     * Expects a Float from 0 to 1 and ignores other values. For example, alpha 0.25 with a
     * distance of 200 gives a translation of 150, and alpha 1 gives 0.
     */
    override fun onAnimationUpdate(it: ValueAnimator) {
        val animatedValue = it.animatedValue as? Float
        val alpha = animatedValue?: return
        fadingView.alpha = alpha
        slidingView.translationY = (1.0f - alpha) * slideDistance
    }
}
