package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.MutableState
import app.melnelin.MelneLinBrand
import app.melnelin.MelneLinColor

class QuantityUpdateHandler(
    private val viewModel: MelneLinViewModel,
    private val brand: MelneLinBrand,
    private val color: MelneLinColor,
    private val quantityState: MutableState<Int?>,
) : Function1<Any?, Any?> {
    override fun invoke(
        value: Any?,
    ): Any? {
        // A non-Int value throws ClassCastException before the view model is called.
        val quantity = value as Int
        // The callback resets quantityState to null. When it runs is decided by setQuantity.
        viewModel.setQuantity(brand.brandId, color.colorId, quantity) { quantityState.value = null }
        return Unit
    }
}
