/*
 * Shows a refresh-failure toast whenever the UI state's refreshError flag turns true, then clears
 * that flag.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.renvozo.belrovio.R
import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

@Composable
internal fun MyCreationsScreenFailureEffect(
    viewModel: MyCreationsViewModel,
    state: State<MyCreationsUiState>,
) {
    LaunchedEffect(state.value.refreshError) {
        if (state.value.refreshError) {
            ToastHelper.show(R.string.creation_refresh_failed)
            // Clearing the flag changes the effect key back to false, so a later failure runs the
            // effect and shows the toast again.
            viewModel.uiState.update { current -> current.copy(refreshError = false) }
        }
    }
}
