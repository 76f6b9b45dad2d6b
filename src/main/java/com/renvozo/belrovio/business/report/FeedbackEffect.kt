/*
 * Shows each new feedback text once as a toast and clears it in the view model, then calls onBack
 * if the report was submitted.
 */
package com.renvozo.belrovio.business.report

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import app.toast.ToastHelper

@Composable
internal fun FeedbackEffect(
    feedback: String?,
    viewModel: CommunityReportViewModel,
    onBack: () -> Unit,
    state: State<CommunityReportUiState>
) {
    // Keyed on the text, so the same string cannot fire twice until consumeMessage resets it to
    // null.
    LaunchedEffect(feedback) {
        if (feedback != null) {
            ToastHelper.show(feedback)
            viewModel.consumeMessage()
            if (state.value.isSubmitted) onBack()
        }
    }
}
