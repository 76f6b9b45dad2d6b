/*
 * Loads banners for one entrance category by passing that category's entranceBizCode to the
 * activity's banner loader.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.EntranceCategoryConfigListByGroupData.CategoryConfigList
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

/**
 * 加载入口banner
 */
internal suspend fun fetchEntranceBanners(
    config: TalneNixWindowConfigForServe,
    data: CategoryConfigList,
): List<LanveBexBanner>? {
    // A null result from the loader is returned to the caller unchanged.
    return LanveBexNonmemberActivity.loadBanners(config, data.entranceBizCode)
}
