package com.renvozo.belrovio.business.melnelin

import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

internal suspend fun messageToastEffect(message: String?, viewModel: MelneLinViewModel) {
    if (message != null) {
        ToastHelper.show(message)
        // Clearing the message stops the same toast from showing again.
        viewModel.uiState.update { it.copy(messageRes = null, messageArgs = emptyList(), messageText = null) }
    }
}
