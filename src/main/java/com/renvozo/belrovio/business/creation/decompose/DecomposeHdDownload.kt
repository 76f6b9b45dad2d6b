/*
 * Launches a coroutine in `scope` that saves the current creation in HD through
 * `CreationHdDownloadCoordinator`. The creation id and nickname are read when the coroutine body
 * runs, not when `runHdDownload` is called.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadCoordinator
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pelnomex.SubscriptionPlans

/** 处理拼豆拆解 HD保存图库 (launched in [scope]) */
internal fun runHdDownload(
    activity: FragmentActivity?,
    context: Context,
    repository: CreationRepository,
    accountNickname: () -> String?,
    isAiResult: Boolean,
    scope: CoroutineScope,
    downloadPresentation: CreationHdDownloadPresentationState,
    state: State<DecomposeUiState>,
    isDownloadRunning: MutableState<Boolean>,
) = scope.launch {
    try {
        // Storage permission requests and loading changes are routed to `downloadPresentation`
        // through wrapper objects.
        CreationHdDownloadCoordinator.downloadCreation(
            activity = activity,
            context = context,
            creationRepository = repository,
            creationId = state.value.creationId,
            accountNickname = accountNickname(),
            membershipStrategy = if (isAiResult) {
                // AI results use `subscriptionPlan5` as the membership strategy; other results use
                // `subscriptionPlan6`.
                SubscriptionPlans.subscriptionPlan5
            } else {
                SubscriptionPlans.subscriptionPlan6
            },
            scope = scope,
            requestStoragePermission = RequestLegacyWritePermissionReference(downloadPresentation),
            onLoadingChange = UpdateLoadingReference(downloadPresentation),
        )
    } finally {
        // Runs in `finally`, so the flag is cleared after success, failure or cancellation.
        // Without it, a failed or cancelled download would leave the flag true.
        isDownloadRunning.value = false
    }
}
