/*
 * Forwards a new threshold and a success callback to setThreshold through the view model's
 * execute, using the same stock-updated message as quantity updates.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.R

class ThresholdUpdateHandler(
    private val viewModel: MelneLinViewModel,
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        value: Any?,
        onSuccess: Any?,
    ): Any? {
        // The casts throw ClassCastException if the arguments are not an Int and a no-argument
        // function.
        val threshold = value as Int
        val onSuccessAction = onSuccess as () -> Unit
        viewModel.execute(R.string.bean_warehouse_stock_updated, emptyArray(), onSuccessAction) {
            viewModel.setThreshold(threshold)
        }
        return Unit
    }
}
