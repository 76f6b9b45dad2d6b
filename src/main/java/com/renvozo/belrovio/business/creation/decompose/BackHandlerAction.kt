/*
 * Packs the back-press inputs into a function object whose every call delegates to handleBack with
 * the same five captured arguments.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource

/**
 * Keeping the State holder lets each call see whatever value it has at that moment.
 */
internal class BackHandlerAction(
    private val runBackAction: ((() -> Unit) -> Unit),
    private val sourceFrom: CreationSource,
    private val onBack: () -> Unit,
    private val viewModel: DecomposeViewModel,
    private val state: State<DecomposeUiState>
) : () -> Unit {
    override fun invoke() {
        handleBack(runBackAction, sourceFrom, onBack, viewModel, state)
    }
}
