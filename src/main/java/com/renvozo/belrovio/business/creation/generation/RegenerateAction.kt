/*
 * Clears the error state, logs create_start, then regenerates either the whole result or the
 * single failed candidate named by candidateId. It does nothing while the view model's previous
 * request job is active or when there is no result yet. Otherwise it passes the current result and
 * target id to regenerate through startAsyncRequest, with the second flag true.
 */
package com.renvozo.belrovio.business.creation.generation

import analytics.AnalyticsTracker
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.creation.CreationSource

class RegenerateAction(
    private val source: CreationSource,
    private val viewModel: CreationGenerationViewModel,
    private val candidateId: String?,
    private val errorState: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        errorState.value = null
        AnalyticsTracker.track(
            "CreationAnalytics", "create_start", mapOf(
                "source_from" to source.value,
            )
        )
        val asyncJob = viewModel.requestJob
        if (asyncJob?.isActive == true) return // 后台正在生成中，不重复推送
        val generationResult = viewModel.uiState.value.result ?: return
        // 只重试状态为失败（3）的候选
        val targetCandidateId = candidateId
            ?.takeIf { id -> generationResult.candidates.any { it.itemId == id && it.status == 3 } }
        // An id that does not belong to a failed candidate stops here, instead of falling back to
        // regenerating everything.
        if (candidateId != null && targetCandidateId == null) return

        viewModel.startAsyncRequest(
            source,
            true,
            targetCandidateId,
        ) {
            viewModel.regenerate(
                generationResult,
                targetCandidateId,
            )
        }
    }
}
