/*
 * Calls the view model's showInput through a callable object. Wrappers over the same view model
 * compare equal and share its hash code.
 */
package com.renvozo.belrovio.business.search

internal class ReturnToInput(private val viewModel: SearchViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.showInput()
    }

    override fun equals(other: Any?): Boolean {
        return (other as? ReturnToInput)?.viewModel === viewModel
    }

    override fun hashCode(): Int {
        return viewModel.hashCode()
    }
}
