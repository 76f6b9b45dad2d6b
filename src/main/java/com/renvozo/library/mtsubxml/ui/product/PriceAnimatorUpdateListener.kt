/*
 * Runs on each frame of the price animation. It reads the animated value as a Float, so the
 * animator must produce Float values. The adapter then rebuilds the row's total price text with
 * the flag set to false.
 */
package com.renvozo.library.mtsubxml.ui.product

import android.animation.ValueAnimator
import api.model.ProductListData

/**
 * 价格动画更新监听器
 */
class PriceAnimatorUpdateListener(
    private val holder: LanveBexProductAdapter.ProductViewHolder,
    private val adapter: LanveBexProductAdapter,
    private val item: ProductListData.ListData
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        holder.totalPriceView.text = adapter.buildPriceText(item, animation.animatedValue as Float, false)
    }
}
