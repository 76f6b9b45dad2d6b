/*
 * When a level is picked, makes that level the only one with preferred 1, refreshes the product
 * row if its position is valid, and then rebinds the price and protocol texts.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ProductListData

/**
 * 档位选择回调。
 *
 * 标记当前选中档位为"偏好档位"，刷新产品列表项，并重新绑定价格/协议文本。
 */
class ProductSelectCallback(
    val product: ProductListData.ListData,
    val fragment: LanveBexMdDialogFragment,
    val itemPosition: Int,
) : LanveBexLevelUpDialog.OnLevelSelectListener {
    override fun onLevelSelected(index: Int) {
        val levels = product.upLevels
        // Null upLevels or an out-of-range index leaves the levels unchanged, but the texts still
        // rebind; index 2 on three levels sets preferred to 0, 0, 1.
        if (levels != null && index in levels.indices) {
            levels.forEachIndexed { levelIndex, level ->
                level.preferred = if (levelIndex == index) 1 else 0
            }
            fragment.presenter?.productAdapter?.apply {
                if (itemPosition in products.indices) {
                    notifyItemChanged(itemPosition)
                }
            }
        }
        fragment.bindPriceTexts(product)
        fragment.bindProtocolSection(product)
    }
}
