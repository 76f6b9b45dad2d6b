/*
 * Opens the bead page for a candidate after authorization. It first makes sure a creation exists
 * through ensureCandidateCreation, then calls openCandidatePage with session reuse enabled. Errors
 * other than cancellation are logged and shown as a toast, and the running flag goes to clearFlag
 * on every exit.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableState
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.R
import java.util.concurrent.CancellationException
import logging.PugLogger
import app.toast.ToastHelper

internal class CreationGenerationScreenOpenCandidateBead(
    private val authorizeResultAction: suspend () -> Boolean,
    private val viewModel: CreationGenerationViewModel,
    private val candidate: GenerationCandidate,
    private val onOpenWeb: (String) -> Boolean,
    private val isActionRunning: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            check(authorizeResultAction()) { "创作结果操作未授权" }
            // The context returned here is what openCandidatePage uses. reuseSession = true is
            // what separates this path from the work action, which passes false.
            val context = viewModel.ensureCandidateCreation(candidate)
            openCandidatePage(
                onOpenWeb = onOpenWeb,
                candidate = candidate,
                context = context,
                reuseSession = true,
            )
        } catch (error: CancellationException) {
            // Cancellation propagates; the running flag is reset in finally.
            throw error
        } catch (error: Throwable) {
            PugLogger.error(
                "CreationGeneration",
                "[openCandidateBead] 打开去拼豆页面失败 itemId=${candidate.itemId}",
                error,
            )
            // The toast runs only after logging, so the user hears of the failure even though the
            // exception is swallowed.
            ToastHelper.show(R.string.creation_result_action_failed)
        } finally {
            clearFlag(isActionRunning)
        }
    }
}
