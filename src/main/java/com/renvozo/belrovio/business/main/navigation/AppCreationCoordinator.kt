/*
 * Opens creation web pages and preloads the publish pattern picker for the signed-in account.
 * Opening goes through launchContent, which runs a suspend destination builder in the shared scope
 * via the external-action runner, and navigates only if the account from the click is still
 * current. A preload raises the picker's request id, publishes a loading state, then pages through
 * the user's creations, and writes a final state only if that loading state is still the latest. A
 * newer preload cancels the older job. The composable at the end registers a quick-action handler
 * on global state, keyed by a remembered owner object.
 */
package com.renvozo.belrovio.business.main.navigation

import app.account.AccountService
import androidx.annotation.StringRes
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.business.main.WebPageCloseRefresh
import com.renvozo.belrovio.business.main.host.QuickCreationState
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.business.publish.PublishPickerPreloadOutcome
import com.renvozo.belrovio.business.publish.PublishPickerSource
import com.renvozo.belrovio.business.publish.PublishPickerState
import com.renvozo.belrovio.business.publish.PublishPatternsState
import com.renvozo.belrovio.business.publish.matchesPickerState
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import com.renvozo.belrovio.foundation.web.WebDisplayMode
import app.candidate.CreationSummary
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.PugLogger
import app.toast.ToastHelper
import app.account.LoginRequester
import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import com.renvozo.belrovio.business.main.MainQuickAction
import com.renvozo.belrovio.business.main.MainQuickActionState
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

/**
 * Log tag shared by every log call in this file.
 */
private const val TAG = "AppCreationCoordinator"

/**
 * 创作入口编排：打开创作内容，以及发帖图纸选择器的预拉取。
 */
class AppCreationCoordinator(
    private val activityState: () -> Activity?,
    internal val accountService: AccountService,
    internal val loginGuard: SessionLoginHelper,
    internal val navigator: NavigationController,
    private val repository: CreationRepository,
    internal val scope: CoroutineScope,
    private val runExternalAction: (() -> Unit) -> Unit,
    internal val runForwardAction: (() -> Unit) -> Unit,
    private val quickState: QuickCreationState,
    internal val pickerState: PublishPickerState,
    internal val navigationState: CreationSourceState,
) {
    /**
     * The most recent job started by startProfileGuidePreload. It is cancelled and replaced when
     * the next request starts, and is never set back to null.
     */
    private var preloadJob: Job? = null

    /**
     * Success maps to Loaded with the list unchanged, so an empty list still counts as Loaded. Any
     * non-network failure, including the InvalidState returned after a session change, becomes
     * EmptyFallback.
     */
    private suspend fun loadPublishPickerPreloadOutcome(accountId: String): PublishPickerPreloadOutcome =
        when (val result = loadAvailablePublishPatterns(accountId = accountId)) {
            is AppResult.Success -> PublishPickerPreloadOutcome.Loaded(result.value)
            is AppResult.Failure -> {
                //网络失败单独返回，其余失败按空态降级。
                if (result.reason == AppFailure.Network) {
                    PublishPickerPreloadOutcome.NetworkUnavailable
                } else {
                    PugLogger.warn(TAG, "[preparePublishPicker] 可发布图纸预拉取失败，已按空态降级 reason=${result.reason}")
                    PublishPickerPreloadOutcome.EmptyFallback
                }
            }
        }

    /**
     * unwrapOrThrow turns a failed URL load into an exception. launchContent catches it, logs it
     * and shows the default creation_config_unavailable toast.
     */
    fun openBlankCanvas(clickedAccountId: String?, logAction: String, onStarted: () -> Unit = {}) {
        launchContent(clickedAccountId = clickedAccountId, logAction = logAction, onStarted = onStarted) {
            val blankId = repository.loadBlankCanvasUrl().unwrapOrThrow()
            WebPage(
                url = blankId,
                displayMode = WebDisplayMode.FULLSCREEN,
                closeRefresh = WebPageCloseRefresh.CREATION,
            )
        }
    }

    /** A quick action from the bottom menu, after a creation login. */
    fun applyQuickAction(action: MainQuickAction) {
        // The menu is hidden before the login check, so it stays hidden whatever requireLogin then
        // does. The action itself runs only inside the callback.
        quickState.hide()
        loginGuard.requireLogin(AppLoginTrigger.CREATION) { AuthenticatedQuickActionHandler(this)(action) }
    }

    /** A quick action that arrived from outside the menu, such as an app shortcut. */
    fun handleQuickAction(action: MainQuickAction) = runForwardAction { applyQuickAction(action) }

    /** Publishing from the profile opens the pattern picker for the current account. */
    fun onPublishClicked() {
        // Without a logged-in account that has a non-blank id, the click does nothing.
        val accountId = currentAccountId() ?: return
        pickerState.show(accountId, PublishPickerSource.PROFILE_GUIDE)
    }

    /**
     * clickedAccountId is the account at click time. It is compared with the current account after
     * the possibly slow destination build, so a result built for one account never opens under
     * another.
     */
    internal fun launchContent(
        clickedAccountId: String?,
        logAction: String,
        @StringRes errorMessageRes: Int = R.string.creation_config_unavailable,
        onStarted: () -> Unit = {},
        createDestination: suspend () -> WebPage,
    ) {
        // The launch happens only when runExternalAction invokes this block, so the timing is up
        // to that callback.
        runExternalAction {
            scope.launch {
                // Without an activity nothing is loaded and no error is shown.
                if (activityState() == null) {
                    return@launch
                }

                try {
                    val entryContent = createDestination()
                    //账号已变化时放弃本次结果。
                    if (currentAccountId() != clickedAccountId) return@launch
                    // onStarted runs only when navigate reports true.
                    if (navigator.navigate(entryContent)) {
                        onStarted()
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Throwable) {
                    PugLogger.error(TAG, "[$logAction] 打开创作内容失败", error)
                    // Failures are always logged, but the toast appears only if the same account
                    // is still signed in.
                    if (currentAccountId() == clickedAccountId) {
                        ToastHelper.show(errorMessageRes)
                    }
                }
            }
        }
    }

    /**
     * If the user is logged in but getUserId returns "  ", the takeIf condition fails and the
     * result is null. So a blank id counts as signed out.
     */
    internal fun currentAccountId(): String? {
        //未登录或账号 ID 为空时返回 null。
        return accountService.getUserId().takeIf { accountService.isLoggedIn() && it.isNotBlank() }
    }

    /**
     * Fetches up to 20 pages of 50 items, at most 1000 creations before filtering. The account is
     * checked before the first request, before each page and after each response, and any mismatch
     * ends the load with InvalidState.
     */
    private suspend fun loadAvailablePublishPatterns(accountId: String): AppResult<List<CreationSummary>> {
        //图纸拉取前校验：避免拉到上一账号会话的可发帖图纸。
        if (currentAccountId() != accountId) {
            return AppResult.Failure(AppFailure.InvalidState("发帖登录会话已变化"))
        }
        val creations = mutableListOf<CreationSummary>()
        // Paging follows the nextPage value from each response. A null nextPage stops the loop,
        // and so does reaching page 20.
        var page = 1
        while (page <= 20) {
            //换页拉取前校验：避免对旧会话身份的账号继续发起分页请求。
            if (currentAccountId() != accountId) {
                return AppResult.Failure(AppFailure.InvalidState("发帖登录会话已变化"))
            }
            //每页 50 条，最多拉到第 20 页。
            val creationPage = when (val pageResult = repository.loadMyCreations(page = page, pageSize = 50)) {
                is AppResult.Success -> pageResult.value
                is AppResult.Failure -> return pageResult
            }
            //拉取返回后再校验：当前账号已变化时丢弃本次结果。
            if (currentAccountId() != accountId) {
                return AppResult.Failure(AppFailure.InvalidState("发帖登录会话已变化"))
            }
            //只保留已有图纸地址的作品。
            creations += creationPage.creations.filter { it.patternsUri.isNotBlank() }
            page = creationPage.nextPage ?: break
        }
        // distinctBy keeps the first occurrence. A creation returned on both page 1 and page 2 is
        // kept once, from page 1.
        return AppResult.Success(creations.distinctBy { it.creationId })
    }

    /**
     * A blank account id does nothing. Without force, a snapshot that already matches this account
     * and source also does nothing. Otherwise, if lastRequestId was 3, it becomes 4 and an
     * AccountLoading with requestId 4 is published before any network call.
     */
    fun startProfileGuidePreload(accountId: String, force: Boolean) {
        val source = PublishPickerSource.PROFILE_GUIDE
        val request = with(pickerState) {
            val currentSnapshot = preloadState.value
            if (accountId.isBlank()) null else {
                val shouldStartNewRequest = force || !currentSnapshot.matchesPickerState(
                    accountId = accountId,
                    source = source,
                )
                if (!shouldStartNewRequest) null else {
                    lastRequestId += 1L
                    PublishPatternsState.AccountLoading(
                        accountId = accountId,
                        source = source,
                        requestId = lastRequestId,
                    ).also { preloadState.value = it }
                }
            }
        } ?: return
        //新请求取消旧的预拉取任务，过期结果按请求比对丢弃。
        preloadJob?.cancel()
        preloadJob = scope.launch {
            val outcome: PublishPickerPreloadOutcome = loadPublishPickerPreloadOutcome(accountId)
            //落地前校验该请求仍为最新请求，避免旧结果覆盖新请求。
            val currentRequest = pickerState.preloadState.value
            val requestAccountId = request.accountId
            val requestSource = request.source
            // Any newer request has already replaced this loading state, so a slower, stale result
            // fails this comparison and is discarded.
            if (currentRequest == request) {
                //按预拉取结果写入终态。
                pickerState.preloadState.value = when (outcome) {
                    is PublishPickerPreloadOutcome.Loaded -> PublishPatternsState.AccountLoaded(
                        accountId = requestAccountId,
                        source = requestSource,
                        patterns = outcome.patterns,
                    )
                    PublishPickerPreloadOutcome.EmptyFallback -> PublishPatternsState.AccountEmptyFallback(
                        accountId = requestAccountId,
                        source = requestSource,
                    )
                    PublishPickerPreloadOutcome.NetworkUnavailable -> PublishPatternsState.AccountNetworkUnavailable(
                        accountId = requestAccountId,
                        source = requestSource,
                    )
                }
            }
            //网络不可用时，若选择器仍在展示该账号与来源，则重置并提示。
            if (outcome == PublishPickerPreloadOutcome.NetworkUnavailable) {
                val currentPicker = pickerState
                val sameRequest = currentPicker.isVisible &&
                    currentPicker.accountId.value == requestAccountId &&
                    currentPicker.source.value == requestSource
                if (sameRequest) {
                    // The picker is reset whenever it is still showing this account and source.
                    // The toast appears only if that account is still the current one.
                    pickerState.reset()
                    //账号已变化时不提示。
                    if (currentAccountId() == accountId) {
                        ToastHelper.show(R.string.publish_picker_network_unavailable)
                    }
                }
            }
        }
    }

}

/**
 * Publishes the coordinator's handler to the global MainQuickActionState and returns a disposer
 * that receives the same owner token. The remembered owner stays the same across recompositions.
 * The effect re-runs when the coordinator, activity or login gate changes.
 */
@Composable
fun AppQuickActionEffect(
    coordinator: AppCreationCoordinator,
    activity: Activity?,
    loginGate: LoginRequester
) {
    val owner = remember { Any() }
    DisposableEffect(owner, coordinator, activity, loginGate) {
        MainQuickActionState.quickActionHandle = owner
        MainQuickActionState.quickActionListener = AuthenticatedQuickActionHandler(coordinator)
        QuickActionDisposer(owner, activity, loginGate)
    }
}
