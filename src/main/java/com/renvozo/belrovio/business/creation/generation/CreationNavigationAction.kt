/*
 * Two click callbacks for the creation flow. The first reports the selected candidate, if one
 * matches, and then always calls onComplete. The second sets the creation source to home, asks the
 * controller to navigate, and calls onComplete only when that navigation reports success.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.trackCreateSuccessClick
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.business.main.CreationDecompose
import com.renvozo.belrovio.business.main.navigation.NavigationController

/**
 * Because the State is read inside invoke, the selection reported is whichever one is current when
 * the action runs, not when the action was built.
 */
internal class CreationNavigationAction(
    private val onComplete: () -> Unit,
    private val target: State<CreationGenerationUiState>,
    private val source: CreationSource
) : () -> Unit {
    override fun invoke() {
        val result = target.value.result
        if (result != null) {
            val candidates = result.candidates
            if (candidates != null) {
                // Report the currently selected candidate before leaving
                val candidate = candidates.firstOrNull {
                    it.itemId == target.value.selectedCandidateId
                }
                // A null selected id, or an id matching no candidate, skips tracking without
                // aborting the exit.
                if (candidate != null) {
                    trackCreateSuccessClick(source, "返回", candidate.itemId)
                }
            }
        }
        // This runs on every path, after any tracking.
        onComplete.invoke()
    }
}

internal class CreationHomeNavigationAction(
    private val target: CreationSourceState,
    private val source: NavigationController,
    private val onComplete: () -> Unit
) : () -> Unit {
    override fun invoke() {
        target.setSource(CreationSource.CREATION_HOME)
        // onComplete fires only when the split entry opens; the source set above stays changed even
        // if it does not.
        if (source.navigate(CreationDecompose)) {
            onComplete.invoke()
        }
    }
}
