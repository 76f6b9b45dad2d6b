/*
 * Loads the top banners for the business code currently stored on the activity.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

internal suspend fun fetchTopBanners(config: TalneNixWindowConfigForServe): List<LanveBexBanner>? {
    // Reads currentBizCode when called, so it must already be set.
    return LanveBexNonmemberActivity.loadBanners(
        config,
        LanveBexNonmemberActivity.currentBizCode
    )
}
