/*
 * While in composition, calls pausePolling on the view model whenever the lifecycle pauses, when
 * the effect leaves, or when the view model changes.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.LifecycleResumeEffect

@Composable
private fun GenerationHistoryPauseEffect(
    viewModel: GenerationHistoryViewModel,
) = LifecycleResumeEffect(viewModel) {
    onPauseOrDispose {
        viewModel.pausePolling()
    }
}
