/*
 * Pins a window's background to one solid color when the animator it listens to ends, so the
 * result does not depend on the last interpolated frame.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.drawable.ColorDrawable
import android.view.Window

internal class BackgroundColorListener(private val window: Window, private val color: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // 动画结束时设置目标颜色
        window.setBackgroundDrawable(ColorDrawable(color))
    }
}
