/*
 * Sends an uploaded file to the repository for recognition and hands the result to onSuccess
 * without changing the stored snapshot. A failure uses the recognition-failed message through
 * showFailure rather than reportError.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import kotlinx.coroutines.flow.update
import app.melnelin.MelneLinImportResult

internal suspend fun MelneLinViewModel.recognizeImportFile(
    brandId: String,
    fileName: String,
    content: ByteArray,
    onSuccess: (MelneLinImportResult) -> Unit
) {
    uiState.update { it.copy(loading = true) }
    runCatching { repository.importFile(brandId, fileName, content).unwrapOrThrow() }
        .onSuccess { result ->
            uiState.update { state ->
                val skipped = result.skipped
                // Example: three skipped entries show the skipped message with argument 3; with
                // none skipped, any previous message is cleared.
                state.copy(
                    loading = false,
                    messageRes = if (skipped.isEmpty()) null else R.string.bean_warehouse_file_recognized_skipped,
                    messageArgs = if (skipped.isEmpty()) emptyList() else listOf(skipped.size),
                    messageText = null
                )
            }
            onSuccess(result)
        }
        .onFailure { showFailure(it, R.string.bean_warehouse_recognition_failed) }
}
