/*
 * Fetches top banners for the bizCode stored in currentBizCode, which callers must set first, and
 * returns the result unchanged.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

/**
 * banner数据异步请求通道
 */
internal suspend fun LanveBexMixedMemberActivity.Companion.openActivityTopBannersDeferred(config: TalneNixWindowConfigForServe): List<LanveBexBanner>? {
    return requestEntranceData(config, currentBizCode)
}
