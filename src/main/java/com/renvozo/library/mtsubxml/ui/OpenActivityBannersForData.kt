/*
 * Fetches banners for one entrance category by passing its own entranceBizCode, not the stored
 * currentBizCode, to requestEntranceData, and returns the nullable result unchanged.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

/**
 * banner数据异步请求通道
 */
internal suspend fun LanveBexMixedMemberActivity.Companion.openActivityBannersForData(
    config: TalneNixWindowConfigForServe,
    data: EntranceCategoryConfigListByGroupData.CategoryConfigList
): List<LanveBexBanner>? {
    return requestEntranceData(config, data.entranceBizCode)
}
