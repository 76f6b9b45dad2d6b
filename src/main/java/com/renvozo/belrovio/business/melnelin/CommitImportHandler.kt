/*
 * Hands an import result and a completion callback to the view model's commitImport, running it in
 * a coroutine.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.lifecycle.viewModelScope
import app.melnelin.MelneLinImportResult
import kotlinx.coroutines.launch

class CommitImportHandler(
    private val viewModel: MelneLinViewModel,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        result: Any?,
        onSuccess: Any?,
    ): Any? {
        val importResult = result as MelneLinImportResult
        val onDone = onSuccess as () -> Unit
        // Launching on viewModelScope means invoke returns before the commit finishes, and the
        // work is cancelled if the view model is cleared.
        viewModel.viewModelScope.launch { viewModel.commitImport(importResult, onDone) }
        return Unit
    }
}
