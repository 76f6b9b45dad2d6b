/*
 * Two no-argument actions. One cancels a running generation and clears its stored job and pending
 * request; the other finishes and then opens a post's detail screen.
 */
package com.renvozo.belrovio.business.creation.generation

import analytics.AnalyticsTracker

import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator

sealed class CancelGenerationAction : () -> Unit {

    /** Reports the cancel click, stops the running generation and notifies the caller. */
    class CancelGeneration(
        private val source: CreationSource,
        private val viewModel: CreationGenerationViewModel,
        private val onCancelled: () -> Unit
    ) : CancelGenerationAction() {
        override fun invoke() {
            AnalyticsTracker.track("CreationAnalytics", "create_cancel_click",
                    mapOf("source_from" to source.value))
            // The job is cancelled before the fields are cleared. Afterwards both fields are null,
            // so a later cancel finds no job and does nothing.
            viewModel.generationJob?.cancel(null)
            viewModel.generationJob = null
            viewModel.pendingGeneration = null
            // The caller is notified last, after the view model is reset.
            onCancelled()
        }
    }

    class OpenPostDetail(
        private val onDone: () -> Unit,
        private val navigator: PostActionCoordinator,
        private val postId: String
    ) : CancelGenerationAction() {
        override fun invoke() {
            onDone()
            navigator.openPostDetail(postId)
        }
    }
}
