package com.renvozo.belrovio.business.melnelin

class ThresholdUpdateHandler(
    private val viewModel: MelneLinViewModel,
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        value: Any?,
        onSuccess: Any?,
    ): Any? {
        // A non-Int value or a non-function onSuccess throws before setThreshold is called.
        val threshold = value as Int
        val onSuccessAction = onSuccess as () -> Unit
        viewModel.setThreshold(threshold, onSuccessAction)
        return Unit
    }
}
