/*
 * Hides the dialog fragment's linearOne view when the animation ends; binding must be non-null at
 * that point or the call throws.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.billing.util.setGone

/**
 * 动画监听器类
 */
class LayoutHideAnimatorListener(private val owner: LanveBexDialogFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        owner.binding!!.linearOne?.setGone()
    }
}
