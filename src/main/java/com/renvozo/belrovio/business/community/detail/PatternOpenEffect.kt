/*
 * Opens the unlocked detail URL from the current state, if there is one, and clears it in the view
 * model.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.update

internal class PatternOpenEffect(
    private val stateDelegate: State<PostDetailUiState>,
    private val viewModel: PostDetailViewModel,
    private val onOpenPattern: (String) -> Unit
) {
    suspend fun invoke() {
        stateDelegate.value.unlockedDetailUrl?.let { url ->
            viewModel.uiState.update { it.copy(unlockedDetailUrl = null) }
            onOpenPattern(url)
        }
    }
}
