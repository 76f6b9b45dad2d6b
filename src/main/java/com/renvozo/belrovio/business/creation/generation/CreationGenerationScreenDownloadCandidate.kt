/*
 * Runs the HD download for one generation candidate as a suspendable callable object. It first
 * awaits the authorization lambda, then passes the candidate's itemId and the current account
 * nickname to CreationHdDownloadCoordinator.downloadItem. Storage permission requests and loading
 * changes are routed back to the shared presentation state. On every exit path, isActionRunning is
 * handed to clearFlag in finally.
 */
package com.renvozo.belrovio.business.creation.generation

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadCoordinator
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import logging.PugLogger
import pelnomex.SubscriptionPlans

internal class CreationGenerationScreenDownloadCandidate(
    private val authorizeResultAction: suspend () -> Boolean,
    private val activity: Activity?,
    private val candidate: GenerationCandidate,
    private val accountNickname: () -> String?,
    private val downloadPresentation: CreationHdDownloadPresentationState,
    private val context: Context,
    private val repository: CreationRepository?,
    private val scope: CoroutineScope,
    private val isActionRunning: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            // A false authorization result makes check throw IllegalStateException, so the
            // download is skipped and the error is only logged below.
            check(authorizeResultAction()) { "创作结果操作未授权" }
            // If activity is null or not a FragmentActivity, the safe cast passes null.
            // accountNickname is read at call time rather than at construction, so it reflects the
            // latest value.
            CreationHdDownloadCoordinator.downloadItem(
                activity = activity as? FragmentActivity,
                context = context,
                creationRepository = repository,
                itemId = candidate.itemId,
                accountNickname = accountNickname(),
                membershipStrategy = SubscriptionPlans.subscriptionPlan3,
                scope = scope,
                requestStoragePermission = downloadPresentation::requestLegacyWritePermission,
                onLoadingChange = downloadPresentation::updateLoading,
            )
        } catch (error: CancellationException) {
            // Cancellation propagates; the running flag is reset in finally.
            throw error
        } catch (error: Throwable) {
            // Failures here are only logged. Unlike the two open actions, this path shows no
            // toast.
            PugLogger.error("CreationGeneration", "[downloadCandidate] 下载高清图纸失败", error)
        } finally {
            clearFlag(isActionRunning)
        }
    }
}
