/*
 * When invoked while the decompose state is in the RESULT or AI_RESULT phase, calls
 * CreationHdDownloadCoordinator.preloadDalriTo(). Any other phase does nothing.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadCoordinator

private class ResultPreloadEffect(
    private val state: State<DecomposeUiState>,
) {
    suspend operator fun invoke() {
        if (state.value.phase == DecomposePhase.RESULT || state.value.phase == DecomposePhase.AI_RESULT) {
            CreationHdDownloadCoordinator.preloadDalriTo()
        }
    }
}
