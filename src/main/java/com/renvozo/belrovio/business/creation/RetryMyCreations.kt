/*
 * Retry action that reloads my creations only when the view model has an account.
 */
package com.renvozo.belrovio.business.creation

internal class RetryMyCreations(private val viewModel: CreationCenterViewModel) : () -> Unit {
    override fun invoke() {
        if (viewModel.account != null) {
            viewModel.loadMyCreations()
        }
    }

}
