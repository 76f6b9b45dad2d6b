/*
 * Wraps `handleBack` as a no-argument function, passing along the back runner, creation source,
 * back callback, view model and UI state it was built with.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource

private class HandleBackAction(
    private val runBackAction: (() -> Unit) -> Unit,
    private val sourceFrom: CreationSource,
    private val onBack: () -> Unit,
    private val viewModel: DecomposeViewModel,
    private val state: State<DecomposeUiState>,
) : () -> Unit {
    override fun invoke() {
        handleBack(
            runBackAction = runBackAction,
            sourceFrom = sourceFrom,
            onBack = onBack,
            viewModel = viewModel,
            state = state,
        )
    }
}
