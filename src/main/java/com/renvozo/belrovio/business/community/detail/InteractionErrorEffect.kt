/*
 * Shows a pending interaction error as a toast. It then clears the error from the view model's
 * state. A null error does nothing.
 */
package com.renvozo.belrovio.business.community.detail

import app.toast.ToastHelper
import kotlinx.coroutines.flow.update

internal class InteractionErrorEffect(
    private val interactionError: String?,
    private val viewModel: PostDetailViewModel
) {
    suspend fun invoke() {
        interactionError?.let { message ->
            ToastHelper.show(message)
            viewModel.uiState.update { it.copy(interactionError = null) }
        }
    }
}
