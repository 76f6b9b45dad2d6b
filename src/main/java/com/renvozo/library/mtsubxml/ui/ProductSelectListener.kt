/*
 * Applies an upgrade level picked in the level dialog. It marks that level preferred, redraws the
 * product row at the stored position, then refreshes price, button, agreement and bottom bar for
 * the product.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ProductListData

class ProductSelectListener(private val listData: ProductListData.ListData, private val state: TalnenixPaymentActivity, private val position: Int) : LanveBexLevelUpDialog.OnLevelSelectListener {
    override fun onLevelSelected(selectedIndex: Int) {
        // 标记选中的升级档位，刷新对应商品条目，再刷新价格、按钮、协议和底栏。
        val upLevels = listData.upLevels
        // Missing levels or an out-of-range index skip the marking and redraw, but the four
        // refresh calls still run.
        if (upLevels != null && selectedIndex >= 0) {
            if (selectedIndex < upLevels.size) {
                for ((index, level) in upLevels.withIndex()) {
                    level.preferred = if (index == selectedIndex) 1 else 0
                }
                val presenter = state.presenter
                if (presenter != null) {
                    val adapter = presenter.productAdapter
                    if (adapter != null && position >= 0 && position < adapter.products.size) {
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }
        state.refreshPrice(listData)
        state.updateButton(listData)
        state.updateAgreement(listData)
        state.updateBottomBar(listData)
    }
}
