/*
 * Shows a pending toast, preferring literal text over a string resource, then marks the message
 * consumed; with neither set it returns without showing anything.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.content.Context
import androidx.compose.runtime.State
import app.toast.ToastHelper

internal suspend fun toastMessageEffect(
    context: Context,
    state: State<DecomposeUiState>,
    viewModel: DecomposeViewModel
) {
    val message = state.value.messageText
        ?: state.value.messageRes?.let(context::getString)
        ?: return
    ToastHelper.show(message)
    viewModel.consumeMessage()
}
