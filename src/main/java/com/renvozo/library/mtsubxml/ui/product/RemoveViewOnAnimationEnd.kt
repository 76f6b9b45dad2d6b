/*
 * When an animation ends, removes the given image view from the holder's item layout. That layout
 * is cast to ViewGroup, and the cast throws if it is not one.
 */
package com.renvozo.library.mtsubxml.ui.product

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import android.widget.ImageView

class RemoveViewOnAnimationEnd(
    private val holder: LanveBexProductAdapter.ProductViewHolder,
    private val imageView: ImageView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        val itemLayout = holder.itemLayout as ViewGroup
        itemLayout.removeView(imageView)
    }
}
