/*
 * Shows the saved-creation page: a view model keyed by the creation id loads the detail, and the
 * page switches between a load/retry view and the full screen. The screen's download and share
 * buttons launch coroutines in the composition's scope and share one actionRunning flag, so only
 * one download or share runs at a time and publish taps are dropped while one does. Download goes
 * through the HD download coordinator, whose loading callback drives a blocking overlay. Share
 * fetches share content once per creation id, then either copies the share code or hands it to a
 * target app, and reports the outcome by toast.
 */
package com.renvozo.belrovio.business.creation.generation

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.analytics.PageId
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadCoordinator
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.download.rememberCreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.share.ShareGateway
import com.renvozo.belrovio.business.share.ShareStatus
import com.renvozo.belrovio.business.share.ShareTarget
import com.renvozo.belrovio.business.share.repository.ShareRepository
import com.renvozo.belrovio.foundation.result.AppResultHelpers
import com.renvozo.belrovio.foundation.ui.BlockingLoadingOverlay
import app.candidate.CreationDetail
import logging.PugLogger
import app.toast.ToastHelper
import pelnomex.PageStartEffect
import pelnomex.SubscriptionPlans
import share.CreationShareContent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun CreationSavedDestination(
    creationId: String,
    sourcePage: CreationSavedSourcePage,
    repository: CreationRepository,
    shareRepository: ShareRepository,
    shareService: ShareGateway,
    accountNickname: () -> String?,
    onBack: () -> Unit,
    onExitToHome: () -> Unit,
    onPublish: (CreationDetail) -> Unit,
    modifier: Modifier,
) {
    // The key includes the creation id, so each creation gets its own view model entry in the
    // store. remember keeps the factory instance stable across recompositions until the id or
    // repository changes.
    val viewModel: CreationSavedViewModel = viewModel(
        key = "creation-saved-$creationId",
        factory = remember(
            creationId,
            repository,
        ) {
            CreationLoadViewModelFactory(
                repository = repository,
                creationId = creationId,
            )
        },
    )
    val state by viewModel.state.collectAsStateWithLifecycle()
    val activity = LocalActivity.current
    val context = LocalContext.current
    // Resources are read here and passed down so the share coroutine can build the copy text
    // without reaching into composition locals.
    val resources = LocalResources.current
    val scope = rememberCoroutineScope()
    val downloadPresentation = rememberCreationHdDownloadPresentationState()
    // Shared guard for download, share and publish. Each action sets it before launching and
    // clears it in finally, so it stays true for the whole coroutine, including its suspending
    // calls.
    val actionRunning = remember { mutableStateOf(false) }
    // Caches the share content for this creation, so later share taps skip the repository call.
    val shareContent = remember(creationId) { mutableStateOf<CreationShareContent?>(null) }

    // Keyed on Unit, so the preload runs once each time this destination enters composition and is
    // not repeated on recomposition.
    LaunchedEffect(Unit) {
        CreationHdDownloadCoordinator.preloadDalriTo()
    }

    PageStartEffect(PageId.CREATION_SAVED)
    // The delegated state is copied into a local so the is-check below can smart-cast it to
    // Content and read detail.
    when (val currentState = state) {
        // Loading shows the spinner, and LoadFailed shows a tappable retry text. Both use the same
        // header, so back and exit stay usable while loading.
        DetailState.Loading -> CreationSavedLoadState(
            loading = true,
            onBack = onBack,
            onExitToHome = onExitToHome,
            onRetry = viewModel::retry,
            modifier = modifier,
        )
        DetailState.LoadFailed -> CreationSavedLoadState(
            loading = false,
            onBack = onBack,
            onExitToHome = onExitToHome,
            onRetry = viewModel::retry,
            modifier = modifier,
        )
        is DetailState.Content -> {
            val detail = currentState.detail
            // While any download or share coroutine is running, the screen receives enabled =
            // false.
            val actionsEnabled = !actionRunning.value
            CreationSavedScreen(
                creation = detail,
                sourcePage = sourcePage,
                enabled = actionsEnabled,
                onBack = onBack,
                onExitToHome = onExitToHome,
                onDownload = {
                    downloadCreationSaved(
                        activity = activity,
                        context = context,
                        repository = repository,
                        detail = detail,
                        accountNickname = accountNickname,
                        scope = scope,
                        downloadPresentation = downloadPresentation,
                        actionRunning = actionRunning,
                    )
                },
                onPublish = {
                    if (!actionRunning.value) {
                        // Checked again here because a tap can arrive before recomposition applies
                        // the disabled state; publish runs synchronously and never sets the flag
                        // itself.
                        onPublish(detail)
                    }
                },
                onCopy = {
                    shareCreationSaved(
                        activity = activity,
                        scope = scope,
                        actionRunning = actionRunning,
                        shareRepository = shareRepository,
                        shareService = shareService,
                        resources = resources,
                        shareContent = shareContent,
                        detail = detail,
                        target = null,
                    )
                },
                onWechat = {
                    shareCreationSaved(
                        activity = activity,
                        scope = scope,
                        actionRunning = actionRunning,
                        shareRepository = shareRepository,
                        shareService = shareService,
                        resources = resources,
                        shareContent = shareContent,
                        detail = detail,
                        target = ShareTarget.WECHAT,
                    )
                },
                onXiaohongshu = {
                    shareCreationSaved(
                        activity = activity,
                        scope = scope,
                        actionRunning = actionRunning,
                        shareRepository = shareRepository,
                        shareService = shareService,
                        resources = resources,
                        shareContent = shareContent,
                        detail = detail,
                        target = ShareTarget.XIAOHONGSHU,
                    )
                },
                onDouyin = {
                    shareCreationSaved(
                        activity = activity,
                        scope = scope,
                        actionRunning = actionRunning,
                        shareRepository = shareRepository,
                        shareService = shareService,
                        resources = resources,
                        shareContent = shareContent,
                        detail = detail,
                        target = ShareTarget.DOUYIN,
                    )
                },
                modifier = modifier.fillMaxSize(),
            )
        }
    }
    // Driven by downloadPresentation.loading, which the coordinator updates through
    // onLoadingChange during a download.
    BlockingLoadingOverlay(visible = downloadPresentation.loading)
}

/**
 * Returns at once if another action is running. Otherwise it sets the flag and launches on the
 * composition scope. accountNickname is invoked inside the coroutine, so the nickname is read when
 * the download starts. Failures are only logged, with no toast, unlike the share path.
 */
private fun downloadCreationSaved(
    activity: Activity?,
    context: Context,
    repository: CreationRepository,
    detail: CreationDetail,
    accountNickname: () -> String?,
    scope: CoroutineScope,
    downloadPresentation: CreationHdDownloadPresentationState,
    actionRunning: MutableState<Boolean>,
) {
    if (actionRunning.value) {
        return
    }

    actionRunning.value = true
    scope.launch {
        try {
            // The activity is cast with as?, so a non-FragmentActivity or null activity reaches
            // the coordinator as null. The coordinator is also given the same scope. Storage
            // permission and loading changes are routed back to the presentation state that drives
            // the overlay.
            CreationHdDownloadCoordinator.downloadCreation(
                activity = activity as? FragmentActivity,
                context = context,
                creationRepository = repository,
                creationId = detail.creationId,
                accountNickname = accountNickname(),
                membershipStrategy = SubscriptionPlans.subscriptionPlan4,
                scope = scope,
                requestStoragePermission = downloadPresentation::requestLegacyWritePermission,
                onLoadingChange = downloadPresentation::updateLoading,
            )
        } catch (cancellation: CancellationException) {
            // Rethrown so that cancelling the scope, for example when the composable leaves
            // composition, still ends the coroutine instead of being logged as a download failure.
            throw cancellation
        } catch (throwable: Throwable) {
            PugLogger.error(
                TAG,
                "[download] 下载作品高清图纸失败 creationId=${detail.creationId}",
                throwable,
            )
        } finally {
            // Runs on success, failure and cancellation alike, so the buttons are always
            // re-enabled.
            actionRunning.value = false
        }
    }
}

/**
 * With no activity it returns silently, without a toast and without touching the flag. A null
 * target means "copy the share code". Any other target opens that app's share flow. Like the
 * download path, it is a no-op while another action is running.
 */
internal fun shareCreationSaved(
    activity: Activity?,
    scope: CoroutineScope,
    actionRunning: MutableState<Boolean>,
    shareRepository: ShareRepository,
    shareService: ShareGateway,
    resources: Resources,
    shareContent: MutableState<CreationShareContent?>,
    detail: CreationDetail,
    target: ShareTarget?,
) {
    if (activity == null) {
        return
    }
    if (actionRunning.value) {
        return
    }

    actionRunning.value = true
    scope.launch {
        try {
            // Share content is fetched once and reused by later share actions.
            val content = shareContent.value
                ?: AppResultHelpers.unwrapOrThrow(shareRepository.createCreationShare(detail.creationId)).also {
                    shareContent.value = it
                }
            // Copy path. The result's onFailure and onSuccess pick the toast. return@launch then
            // skips the app-share branch, while the finally block still clears the flag.
            if (target == null) {
                shareService.writeShareRecord(
                    context = activity,
                    text = resources.getString(R.string.profile_share_copy_code),
                    target = content.shareCode,
                ).onFailure {
                    ToastHelper.show(R.string.creation_share_failed)
                }.onSuccess {
                    ToastHelper.show(R.string.creation_share_copied)
                }
                return@launch
            }

            // Opened shows nothing because the target app has taken over. Unavailable and Failed
            // each show their own toast. The when covers the three ShareStatus values shown.
            when (shareService.createShareRequest(activity, target, content.shareCode)) {
                ShareStatus.Opened -> Unit
                ShareStatus.Unavailable -> ToastHelper.show(R.string.creation_share_app_unavailable)
                ShareStatus.Failed -> ToastHelper.show(R.string.creation_share_failed)
            }
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            // Catches both a failed share-content fetch and any exception from the share gateway.
            // The error is logged with the creation id and the user gets the generic failure
            // toast.
            PugLogger.error(
                TAG,
                "[share] 分享作品失败 creationId=${detail.creationId}",
                throwable,
            )
            ToastHelper.show(R.string.creation_share_failed)
        } finally {
            // Cleared on every exit, including the early return@launch of the copy path and
            // cancellation.
            actionRunning.value = false
        }
    }
}

/**
 * The header is always drawn, so back and exit work in both the loading and the failed state.
 * loading = true shows the spinner. false shows the failure text, which calls onRetry when tapped.
 * clickable is applied before padding, so the 20dp padding is part of the tap area.
 */
@Composable
fun CreationSavedLoadState(
    loading: Boolean,
    onBack: () -> Unit,
    onExitToHome: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF0F2F5)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SavedHeader(
            onBack = onBack,
            onExitToHome = onExitToHome,
        )
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            if (loading) {
                CircularProgressIndicator(color = Color(0xFF6662FF))
            } else {
                Text(
                    text = stringResource(R.string.creation_saved_detail_load_failed),
                    modifier = Modifier
                        .clickable(onClick = onRetry)
                        .padding(20.dp),
                    color = Color(0xFF6662FF),
                )
            }
        }
    }
}

/**
 * Log tag used by both the download and the share error logs in this file.
 */
private const val TAG = "CreationSavedDestination"
