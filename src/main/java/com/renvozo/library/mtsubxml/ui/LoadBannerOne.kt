/*
 * Loads the first tab's banners by passing the entrance biz code of dataList's first entry to
 * requestEntranceDataWithDefault; an empty dataList makes the index throw.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import api.model.EntranceCategoryConfigListByGroupData

internal suspend fun loadBannerOne(config: TalneNixWindowConfigForServe, dataList: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>): List<LanveBexBanner> {
    val item = LanveBexMixedMemberActivity.currentMemberInfo
    return LanveBexMixedMemberActivity.requestEntranceDataWithDefault(config, dataList[0].entranceBizCode)
}
