/*
 * Saves a generation candidate as a creation after an authorization check, then opens it by its
 * id. Non-cancellation failures are logged and shown as a toast, and the running flag is cleared
 * on every exit.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableState
import app.candidate.GenerationCandidate
import logging.PugLogger
import app.toast.ToastHelper
import com.renvozo.belrovio.R
import java.util.concurrent.CancellationException

internal suspend fun saveCandidate(
    viewModel: CreationGenerationViewModel,
    candidate: GenerationCandidate,
    authorizeResultAction: suspend () -> Boolean,
    isActionRunning: MutableState<Boolean>,
    onOpenSavedCreation: (String) -> Unit,
) {
    try {
        val authorized = authorizeResultAction()
        if (!authorized) {
            // A denied authorization goes through the generic catch below, so it is logged and
            // toasted like a save failure.
            throw IllegalStateException("创作结果操作未授权")
        }
        val saved = viewModel.ensureCandidateCreation(candidate)
        onOpenSavedCreation(saved.creationId)
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: Throwable) {
        PugLogger.error("CreationGeneration", "[saveCandidate] 保存作品失败", cause)
        ToastHelper.show(R.string.creation_save_failed)
    } finally {
        isActionRunning.value = false
    }
}
