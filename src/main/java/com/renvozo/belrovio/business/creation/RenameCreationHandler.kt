/*
 * Serves as a rename dialog's confirm callback: it logs the confirmation, clears titleState to
 * close the dialog, then flags an operation in progress and asks the view model to rename.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.MutableState
import app.candidate.CreationSummary
import kotlinx.coroutines.flow.update

class RenameCreationHandler(
    private val item: CreationSummary,
    private val viewModel: MyCreationsViewModel,
    private val titleState: MutableState<CreationSummary?>,
) : (String) -> Unit {
    override fun invoke(title: String) {
        trackMyCreationRenameConfirm(item.creationId, true)
        titleState.value = null
        // Logging and closing run first, so a confirm during another operation is still tracked
        // and closes the dialog, but its rename is dropped.
        if (viewModel.uiState.value.operationInProgress) return
        viewModel.uiState.update { it.copy(operationInProgress = true, messageRes = null) }
        viewModel.renameCreation(item, title)
    }
}
