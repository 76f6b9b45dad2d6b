/*
 * Forwards a brand chosen on the screen to the view model's selectBrand.
 */
package com.renvozo.belrovio.business.melnelin

internal fun MelneLinViewModel.selectBrandFromScreen(brandId: String) {
    selectBrand(brandId)
}
