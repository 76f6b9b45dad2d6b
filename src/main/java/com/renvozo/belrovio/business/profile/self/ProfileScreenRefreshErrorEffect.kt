/*
 * Shows a pending refresh error as a toast and then clears it from view model state.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

@Composable
private fun ProfileScreenRefreshErrorEffect(
    refreshError: String?,
    viewModel: SelfProfileViewModel
) {
    LaunchedEffect(refreshError) {
        val message = refreshError ?: return@LaunchedEffect
        ToastHelper.show(message)
        // Resetting to null means a repeated identical error still changes the key and shows
        // again.
        viewModel.stateFlow.update { state -> state.copy(refreshError = null) }
    }
}
