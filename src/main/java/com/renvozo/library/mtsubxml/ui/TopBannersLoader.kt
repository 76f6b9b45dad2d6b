/*
 * Loads top banners by calling requestEntranceData with only the config and returns its list, or
 * null, unchanged.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

suspend fun LanveBexMixedMemberActivity.Companion.loadTopBanners(
    config: TalneNixWindowConfigForServe,
): List<LanveBexBanner>? {
    return requestEntranceData(config)
}
