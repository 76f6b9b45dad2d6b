/*
 * Function object that forwards its stored back runner, creation source, `onBack` callback, view
 * model and state to `handleBack` on each call; it holds no logic of its own.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource

private class HandleBackAction2(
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
