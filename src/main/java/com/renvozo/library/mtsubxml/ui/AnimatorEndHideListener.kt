/*
 * Hides the given LinearLayout when the animation it listens to ends, including after that
 * animation is cancelled.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.LinearLayout
import app.billing.util.setGone

/**
 * 动画结束后隐藏容器。
 */
class AnimatorEndHideListener(private val layout: LinearLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.setGone()
    }
}
