/*
 * Wraps the back-press inputs in a callable object; each invocation forwards all five captured
 * values to handleBack.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationSource

/**
 * Holds the State itself rather than its value, so handleBack receives the live holder on every
 * press.
 */
internal class BackButtonHandler(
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
