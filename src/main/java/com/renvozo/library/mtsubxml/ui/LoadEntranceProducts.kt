/*
 * Suspends while LanveBexMixedMemberActivity.loadVipProducts fetches the product lists for this
 * config, and returns its result unchanged.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ProductListsData
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

internal suspend fun loadEntranceProducts(config: TalneNixWindowConfigForServe): ProductListsData {
    val item = LanveBexMixedMemberActivity.currentMemberInfo
    return LanveBexMixedMemberActivity.loadVipProducts(config)
}
