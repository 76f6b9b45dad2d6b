package com.renvozo.belrovio.business.profile.author

import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

internal fun handleInteractionError(
    interactionError: String?,
    model: AuthorProfileViewModel
) {
    if (interactionError != null) {
        ToastHelper.show(interactionError)
        // Clearing the interaction error stops the same message from being shown again.
        model.state.update { it.copy(interactionError = null) }
    }
}
