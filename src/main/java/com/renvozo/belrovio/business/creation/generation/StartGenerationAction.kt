/*
 * Logs create_start, then runs requestGeneration for the selected asset through startAsyncRequest,
 * with the second flag false and no candidate id.
 */
package com.renvozo.belrovio.business.creation.generation

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.creation.CreationSource

class StartGenerationAction(
    private val source: CreationSource,
    private val viewModel: CreationGenerationViewModel,
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.track(
            "CreationAnalytics", "create_start", mapOf(
                "source_from" to source.value,
            )
        )
        // The event is already sent even when no asset is selected and nothing starts.
        val selectedAsset = viewModel.uiState.value.selectedAsset ?: return
        viewModel.startAsyncRequest(
            source,
            false,
            null,
        ) { viewModel.requestGeneration(selectedAsset) }
    }
}
