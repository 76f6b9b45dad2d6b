/*
 * Loads the third tab's banners from the entrance biz code at dataList index 2, so dataList needs
 * at least three entries or the lookup throws before any request.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import api.model.EntranceCategoryConfigListByGroupData

internal suspend fun loadBannerThree(config: TalneNixWindowConfigForServe, dataList: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>): List<LanveBexBanner> {
    val item = LanveBexMixedMemberActivity.currentMemberInfo
    return LanveBexMixedMemberActivity.requestEntranceDataWithDefault(config, dataList[2].entranceBizCode)
}
