package com.renvozo.belrovio.business.melnelin

import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

internal suspend fun messageToastEffect(message: String?, viewModel: MelneLinViewModel) {
    if (message != null) {
        ToastHelper.show(message)
        // Nulling message stops the same toast from showing again; pendingItems are discarded at
        // the same time.
        viewModel._uiState.update { it.copy(pendingItems = emptyList(), message = null) }
    }
}
