/*
 * Loads the product configuration for the given window config through the activity's product
 * loader.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ProductListsData
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

/**
 * 加载入口商品配置
 */
internal suspend fun fetchEntranceProducts(config: TalneNixWindowConfigForServe): ProductListsData? {
    return LanveBexNonmemberActivity.loadProducts(config)
}
