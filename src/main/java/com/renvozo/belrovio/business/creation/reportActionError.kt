/*
 * Composable that turns the view model's actionError flag into a single retry-failed toast and
 * then clears the flag.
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
fun GenerationHistoryViewModel.reportActionError(state: State<CreationLibraryUiState<GenerationResult>>) {
    val hasActionError = state.value.actionError
    LaunchedEffect(hasActionError) {
        // Reads the current state, because the effect reruns on each flag change; the rerun after
        // clearing sees false and does nothing.
        if (state.value.actionError) {
            ToastHelper.show(R.string.creation_generation_retry_failed)
            this@reportActionError.state.update { viewState ->
                viewState.copy(actionError = false)
            }
        }
    }
}
