/*
 * Loads the VIP product lists for the given window config through loadVipProducts and returns its
 * nullable result unchanged.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ProductListsData
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

/**
 * 商品数据异步请求通道
 */
internal suspend fun LanveBexMixedMemberActivity.Companion.entranceProductsDeferred(config: TalneNixWindowConfigForServe): ProductListsData? {
    return loadVipProducts(config)
}
