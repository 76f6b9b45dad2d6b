/*
 * Turns a new quantity for one brand and color into a setQuantity call run through the view
 * model's execute, with the stock-updated message.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.MutableState
import app.melnelin.MelneLinBrand
import app.melnelin.MelneLinColor
import com.renvozo.belrovio.R

class QuantityUpdateHandler(
    private val viewModel: MelneLinViewModel,
    private val brand: MelneLinBrand,
    private val color: MelneLinColor,
    private val quantityState: MutableState<Int?>,
) : Function1<Any?, Any?> {
    override fun invoke(
        value: Any?,
    ): Any? {
        // The cast throws ClassCastException unless the value is an Int.
        val quantity = value as Int
        // The callback resets quantityState to null once the new quantity is saved.
        viewModel.execute(R.string.bean_warehouse_stock_updated, emptyArray(), { quantityState.value = null }) {
            viewModel.setQuantity(brand.brandId, color.colorId, quantity)
        }
        return Unit
    }
}
