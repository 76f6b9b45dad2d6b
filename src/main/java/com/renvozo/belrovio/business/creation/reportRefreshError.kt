/*
 * Composable that shows a refresh-failed toast once per raised refreshError flag and then resets
 * the flag.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import app.candidate.GenerationResult
import com.renvozo.belrovio.R
import kotlinx.coroutines.flow.update
import app.toast.ToastHelper

@Composable
fun GenerationHistoryViewModel.reportRefreshError(state: State<CreationLibraryUiState<GenerationResult>>) {
    val hasRefreshError = state.value.refreshError
    LaunchedEffect(hasRefreshError) {
        // Checks the live value rather than the captured key; resetting the flag relaunches the
        // effect, which then finds false and exits.
        if (state.value.refreshError) {
            ToastHelper.show(R.string.creation_refresh_failed)
            this@reportRefreshError.state.update { viewState ->
                viewState.copy(refreshError = false)
            }
        }
    }
}
