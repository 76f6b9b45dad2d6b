/*
 * Loads banners through LanveBexNonmemberActivity.loadBanners with a fixed empty code instead of a
 * category's code.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

internal suspend fun topBannersDeferred(config: TalneNixWindowConfigForServe) =
    LanveBexNonmemberActivity.loadBanners(config, "")
