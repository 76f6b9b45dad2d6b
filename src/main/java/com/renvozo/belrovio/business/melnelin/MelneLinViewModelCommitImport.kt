/*
 * Commits a recognized import inside the caller's coroutine. Loading is set first, then the
 * returned snapshot is applied with the inbound success message, or the failure goes to
 * reportError.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import kotlinx.coroutines.flow.update
import app.melnelin.MelneLinImportResult

internal suspend fun MelneLinViewModel.commitImport(
    result: MelneLinImportResult,
    onSuccess: () -> Unit
) {
    uiState.update { it.copy(loading = true) }
    runCatching { repository.commitImport(result).unwrapOrThrow() }
        .onSuccess {
            // Prefers the imported brand, so the view switches to it whenever it is still active.
            applyResult(
                it,
                R.string.bean_warehouse_inbound_success,
                preferredBrandId = result.brandId
            )
            onSuccess()
        }
        .onFailure(::reportError)
}
