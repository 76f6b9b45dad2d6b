/*
 * Shows any pending message resource from the UI state as a toast, then resets it to null.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

@Composable
internal fun MyCreationsScreenFirstEffect(
    state: State<MyCreationsUiState>,
    viewModel: MyCreationsViewModel,
) {
    LaunchedEffect(state.value.messageRes) {
        val messageRes = state.value.messageRes
        if (messageRes != null) {
            ToastHelper.show(messageRes)
            // Resetting it to null changes the effect key, so the same message id can show again
            // later.
            viewModel.uiState.update { current -> current.copy(messageRes = null) }
        }
    }
}
