/*
 * Opens the candidate's work page after authorization. forceCreate decides whether a new copy is
 * made or an existing creation is ensured, and the resulting context goes to openCandidatePage
 * without reusing the session. Errors other than cancellation are logged and shown as a toast, and
 * the running flag goes to clearFlag in finally.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableState
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.R
import java.util.concurrent.CancellationException
import logging.PugLogger
import app.toast.ToastHelper

internal class CreationGenerationScreenOpenCandidateWork(
    private val authorizeResultAction: suspend () -> Boolean,
    private val forceCreate: Boolean,
    private val viewModel: CreationGenerationViewModel,
    private val candidate: GenerationCandidate,
    private val onOpenWeb: (String) -> Boolean,
    private val isActionRunning: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            check(authorizeResultAction()) { "创作结果操作未授权" }
            // With forceCreate true, createCandidateCopy is called on every invocation. With
            // false, the path matches the bead action and goes through ensureCandidateCreation.
            val context = if (forceCreate) {
                viewModel.createCandidateCopy(candidate)
            } else {
                viewModel.ensureCandidateCreation(candidate)
            }
            // reuseSession is false here, while the bead action passes true for the same page
            // helper.
            openCandidatePage(
                onOpenWeb = onOpenWeb,
                candidate = candidate,
                context = context,
                reuseSession = false,
            )
        } catch (error: CancellationException) {
            // Cancellation propagates; the running flag is reset in finally.
            throw error
        } catch (error: Throwable) {
            PugLogger.error(
                "CreationGeneration",
                "[openCandidateWork] 打开生成候选失败 itemId=${candidate.itemId}",
                error,
            )
            ToastHelper.show(R.string.creation_result_action_failed)
        } finally {
            clearFlag(isActionRunning)
        }
    }
}
