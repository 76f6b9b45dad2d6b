/*
 * Delegates banner loading to LanveBexNonmemberActivity.loadBanners, keyed by the given category's
 * entrance biz code.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.EntranceCategoryConfigListByGroupData
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

internal suspend fun bannerTask(
    config: TalneNixWindowConfigForServe,
    data: EntranceCategoryConfigListByGroupData.CategoryConfigList
) = LanveBexNonmemberActivity.loadBanners(config, data.entranceBizCode)
