/*
 * Sends one analytics event for a pending AI decompose success, then has the view model clear that
 * pending id.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource

internal suspend fun aiSuccessAnalyticsEffect(
    state: State<DecomposeUiState>,
    sourceFrom: CreationSource,
    viewModel: DecomposeViewModel
) {
    val analyticsId = state.value.aiSuccessAnalyticsId ?: return
    CreationAnalyticsService.trackDecomposeAiSuccess(
        source = sourceFrom,
        creationId = state.value.creationId
    )
    // Uses the id read before tracking, so the clear is tied to the success that was just
    // reported.
    viewModel.clearAiSuccessAnalyticsIfUnchanged(analyticsId)
}
