/*
 * Closes the given red envelope dialog as soon as the animation this listener is attached to ends.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * 弹窗动画结束后用于自动关闭弹窗的动画监听
 */
internal class DismissAnimatorListener(private val dialog: RedEnvelopeDialog) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        dialog.dismiss()
    }
}
