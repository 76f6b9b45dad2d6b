/*
 * Acts as the WebHost for one WebPage overlay. It runs back presses through a page-side close
 * confirmation, starts HD pattern downloads named in page extras, hands URL overrides and route
 * opens to the navigator and callbacks in latestArgs, and copies titles and activity results into
 * controller. latestArgs is read at each call, so every method sees the parameters current at that
 * moment. Reentry is guarded by state shared with composables: webCloseInProgress for closing
 * (also cleared by ResetWebCloseFlag), publishOpening taken by canGoBack and cleared by onReleased
 * or ResetPublishOpening, and downloadInProgress, which stays true while a download coroutine
 * runs.
 */
package com.renvozo.belrovio.business.main.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadCoordinator
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.business.main.isWebPageEqual
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.web.WebScreenState
import com.renvozo.belrovio.foundation.web.WebDisplayMode
import com.renvozo.belrovio.foundation.web.WebHdPatternDownloadResult
import com.renvozo.belrovio.foundation.web.WebHost
import com.renvozo.webview.core.CommonWebView
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.PugLogger
import pelnomex.SubscriptionPlans

/**
 * 将 App 主场景的导航与下载能力桥接进 WebView，并把运行时结果回传给 JS。
 */
internal class AppWebEntryHost(
    private val latestArgs: State<AppWebEntryParams>,
    private val route: WebPage,
    private val controller: WebScreenState,
    private val webCloseInProgress: AtomicBoolean,
    private val publishOpening: AtomicBoolean,
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val downloadInProgress: MutableState<Boolean>,
    private val context: Context,
    private val downloadPresentation: CreationHdDownloadPresentationState
) : WebHost {
    /**
     * Returns true when this host takes the back press; the actual close happens later inside the
     * confirmClose callback.
     */
    override fun handleBackPress(
        webView: CommonWebView,
        confirmClose: ((Boolean) -> Unit) -> Unit
    ): Boolean {
        val navState = latestArgs.value.navigator.state
        val overlay = navState.currentOverlay()
        // 仅在当前 Overlay 栈顶为本页面且为本 WebView 时才接管。
        if (overlay !== route || controller.webView !== webView) {
            return false
        }
        // Only one close flow may run at a time: a second back press while a confirmation is
        // pending gets false and is not consumed here.
        if (!webCloseInProgress.compareAndSet(false, true)) {
            return false
        }
        // The progress value is captured before asking for confirmation so the callback can tell
        // whether the page moved on in between.
        val progressSnapshot = controller.progress.intValue
        return try {
            confirmClose(finishResponse@{ canClose ->
                // 回调返回时若页面代次已变化，则忽略本次结果。
                if (controller.progress.intValue != progressSnapshot) {
                    return@finishResponse
                }
                if (!canClose) {
                    // A refused close clears the guard so the next back press can ask again.
                    webCloseInProgress.set(false)
                    return@finishResponse
                }
                // 投递到 WebView 执行关闭，投递失败时直接执行。
                val checkRunnable = WebNavigationCheckRunnable(route, controller, webView, webCloseInProgress, latestArgs)
                if (!webView.post(checkRunnable)) {
                    checkRunnable.run()
                }
            })
            // Returning true consumes the back press even though the confirmation answer may
            // arrive later.
            true
        } catch (exception: Throwable) {
            // The guard is cleared on any throw from confirmClose so one failed attempt cannot
            // block later ones; cancellation is rethrown rather than logged.
            webCloseInProgress.set(false)
            if (exception is CancellationException) {
                throw exception
            }
            PugLogger.error("AppWebNavigation", "[requestCloseWebPage] Web 关闭回调执行失败", exception)
            false
        }
    }

    override fun handleExtras(
        extras: Map<String, *>,
        callback: (WebHdPatternDownloadResult) -> Unit
    ): Boolean {
        // 下载异步执行，结果通过回调返回。
        if (downloadInProgress.value) {
            // While a download runs, a new request is answered at once with code 5000 and
            // saved=false, and still counts as handled.
            callback(
                WebHdPatternDownloadResult(
                    message = "高清图纸正在下载",
                    code = 5000,
                    saved = false
                )
            )
            return true
        }
        val extraKey =
            extras["creationId"] as? String
        // Both ids are trimmed and blank values count as absent; e.g. creationId "  " with itemId
        // " 42 " gives dataId "42", downloaded through downloadItem.
        val creationId = extraKey?.trim()?.takeIf(String::isNotEmpty)
        val itemId = (extras["itemId"] as? String)?.trim()?.takeIf(String::isNotEmpty)
        // creationId wins when both are present; with neither, false is returned and nothing
        // starts.
        val dataId = creationId ?: itemId ?: return false
        // A non-FragmentActivity yields null here, which is passed on unchanged.
        val currentActivity = activity as? FragmentActivity
        // The flag is set before launch so a second call arriving before the coroutine starts
        // already sees the busy state.
        downloadInProgress.value = true
        scope.launch {
            try {
                // An empty nickname only logs a warning; the download still proceeds.
                val accountNickname = latestArgs.value.accountNickname.value.trim()
                if (accountNickname.isEmpty()) {
                    PugLogger.warn("AppWebNavigation", "[downloadHdPattern] 当前账号昵称为空，图纸仅展示标题 dataId=$dataId")
                }
                // 有 creationId 时按作品下载，否则按 itemId 下载。
                val outcome = if (creationId != null) {
                    CreationHdDownloadCoordinator.downloadCreation(
                        activity = currentActivity,
                        context = context,
                        creationRepository = latestArgs.value.creationRepository,
                        creationId = dataId,
                        accountNickname = accountNickname,
                        membershipStrategy = SubscriptionPlans.subscriptionPlan2,
                        scope = scope,
                        requestStoragePermission = downloadPresentation::requestLegacyWritePermission,
                        onLoadingChange = downloadPresentation::updateLoading
                    )
                } else {
                    CreationHdDownloadCoordinator.downloadItem(
                        activity = currentActivity,
                        context = context,
                        creationRepository = latestArgs.value.creationRepository,
                        itemId = dataId,
                        accountNickname = accountNickname,
                        membershipStrategy = SubscriptionPlans.subscriptionPlan2,
                        scope = scope,
                        requestStoragePermission = downloadPresentation::requestLegacyWritePermission,
                        onLoadingChange = downloadPresentation::updateLoading
                    )
                }
                // The callback fires only when the coroutine finishes normally; a non-cancellation
                // error is logged and no result is sent.
                callback(downloadResultToMessage(outcome))
            } catch (exception: Throwable) {
                if (exception is CancellationException) {
                    throw exception
                }
                PugLogger.error("AppWebNavigation", "[downloadHdPattern] Web 下载回调执行失败", exception)
            } finally {
                // Cleared on success, error and cancellation alike, so the busy state cannot
                // stick.
                downloadInProgress.value = false
            }
        }
        return true
    }

    /**
     * Yields true only for the first caller while the flag is false; later calls get false until
     * onReleased or ResetPublishOpening clears it.
     */
    override fun canGoBack(): Boolean = publishOpening.compareAndSet(false, true)

    override fun shouldOverrideUrl(
        url: String,
        displayMode: WebDisplayMode,
        title: String
    ): Boolean {
        val page = WebPage(url, displayMode, title)
        val currentOverlay = latestArgs.value.navigator.state.currentOverlay() as? WebPage
        // If the top overlay is already an equal WebPage, the URL counts as handled without
        // navigating, so repeated loads do not stack duplicates.
        if (currentOverlay != null && currentOverlay.isWebPageEqual(page)) {
            return true
        }
        return latestArgs.value.navigator.navigateTo(page, true)
    }

    override fun openRoute(route: Route, onResult: (Boolean) -> Unit) {
        // PublishRoute goes to onOpenPublish and every other route to onOpenRoute; both receive
        // onResult.
        when (route) {
            is Route.PublishRoute -> latestArgs.value.onOpenPublish(route, onResult)
            else -> latestArgs.value.onOpenRoute(route, onResult)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // With no chromeClient the result is silently dropped.
        controller.chromeClient?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    override fun onReceivedTitle(title: String) {
        controller.title.value = title
    }

    override fun onReleased() {
        publishOpening.set(false)
    }

    /**
     * Identity comparison: an equal but distinct WebPage at the top does not make this host
     * visible.
     */
    override val isVisible: Boolean
        get() = latestArgs.value.navigator.state.currentOverlay() === route
}
