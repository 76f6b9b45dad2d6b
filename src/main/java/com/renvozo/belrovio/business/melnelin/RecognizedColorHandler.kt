/*
 * Applies a recognition result. It always stores the result in selectedColor, but it switches
 * selectedBrand to the result's brand only when brands contains that brand id; otherwise
 * selectedBrand keeps its value.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.MutableState
import app.melnelin.MelneLinBrand
import app.melnelin.MelneLinImportResult

class RecognizedColorHandler(
    val brands: ArrayList<MelneLinBrand>,
    val selectedColor: MutableState<MelneLinImportResult?>,
    val selectedBrand: MutableState<String?>,
) {
    operator fun invoke(recognized: MelneLinImportResult) {
        val brandId = recognized.brandId
        selectedColor.value = recognized
        if (brands.isNotEmpty()) {
            if (brands.any { it.brandId == brandId }) {
                selectedBrand.value = brandId
            }
        }
    }
}
