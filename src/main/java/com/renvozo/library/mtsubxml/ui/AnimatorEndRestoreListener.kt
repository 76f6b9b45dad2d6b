/*
 * Ends a height transition on the payment activity by clearing its current animator, unlocking
 * scrolling and signalling that layout is finished.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.core.widget.NestedScrollView

class AnimatorEndRestoreListener(private val owner: TalnenixPaymentActivity, private val ownerScrollView: NestedScrollView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // 动画结束时解除滚动锁，并清理过渡状态。
        if (owner.heightAnimator !== animation) return
        owner.heightAnimator = null
        TalnenixPaymentActivity.clearScrollLock(ownerScrollView)
        owner.onLayoutFinished()
    }
}
