/*
 * Returns the result of LanveBexNonmemberActivity.loadProducts for this configuration to the
 * suspended caller.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

internal suspend fun entranceProductsDeferred(config: TalneNixWindowConfigForServe) =
    LanveBexNonmemberActivity.loadProducts(config)
