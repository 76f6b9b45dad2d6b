/*
 * Handles the end of a row's price animation. It writes the final price text built from
 * targetValue with the flag set to true. Then it sets the adapter's payloadAnimationEnabled to
 * false and showPromotion to true.
 */
package com.renvozo.library.mtsubxml.ui.product

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import api.model.ProductListData

/**
 * 价格动画完成监听器
 */
class PriceAnimationEndListener(
    private val holder: LanveBexProductAdapter.ProductViewHolder,
    private val adapter: LanveBexProductAdapter,
    private val item: ProductListData.ListData,
    private val targetValue: Float
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        holder.totalPriceView.text = adapter.buildPriceText(item, targetValue, true)
        adapter.payloadAnimationEnabled = false
        adapter.showPromotion = true
    }
}
