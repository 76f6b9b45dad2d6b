package com.renvozo.belrovio.business.melnelin

/**
 * Adapts addKit to a function type, passing arguments through unchanged.
 */
internal class AddKitAction(
    private val viewModel: MelneLinViewModel,
) : (String, String, Int, () -> Unit) -> Unit {
    override fun invoke(
        brandId: String,
        kitId: String,
        quantity: Int,
        onSuccess: () -> Unit,
    ) {
        viewModel.addKit(brandId, kitId, quantity, onSuccess)
    }
}
