/*
 * Loads the second tab's banners from the entrance biz code of dataList's second entry; with fewer
 * than two entries the index throws before any request.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import api.model.EntranceCategoryConfigListByGroupData

internal suspend fun loadBannerTwo(config: TalneNixWindowConfigForServe, dataList: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>): List<LanveBexBanner> {
    val item = LanveBexMixedMemberActivity.currentMemberInfo
    return LanveBexMixedMemberActivity.requestEntranceDataWithDefault(config, dataList[1].entranceBizCode)
}
