/*
 * Takes the page's yes/no answer to a close request. An answer is dropped when the controller's
 * refreshEpoch no longer equals the generation captured for this request. A refusal clears
 * webCloseInProgress so a later close can be asked. An acceptance builds a CloseWebPageRunnable
 * carrying the shared state and queues it on the WebView.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.web.BelrovioWebController
import com.renvozo.webview.core.CommonWebView
import java.util.concurrent.atomic.AtomicBoolean

/** Handles the page's answer to a close request; an accepted close runs through the WebView's queue. */
internal class RequestCloseWebPageAction(
    private val controller: BelrovioWebController,
    private val transactionGeneration: Int,
    private val webCloseInProgress: AtomicBoolean,
    private val webView: CommonWebView,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val route: WebPage,
    private val webControllers: MutableMap<String, BelrovioWebController>,
    private val creationRefreshEpoch: MutableIntState,
    private val accountUiState: MutableState<ShellUiState>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
) : (Boolean) -> Unit {
    override fun invoke(shouldClose: Boolean) {
        // For example, if the captured generation is 3 and the epoch is now 4, the answer is stale
        // and returns here, leaving webCloseInProgress untouched.
        if (controller.refreshEpoch.intValue != transactionGeneration) return
        if (!shouldClose) {
            webCloseInProgress.set(false)
            return
        }
        val closeAction = CloseWebPageRunnable(
            overlayBackStack = overlayBackStack,
            route = route,
            controller = controller,
            webView = webView,
            webCloseInProgress = webCloseInProgress,
            webControllers = webControllers,
            creationRefreshEpoch = creationRefreshEpoch,
            accountUiState = accountUiState,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayTransitionEpoch = overlayTransitionEpoch,
        )
        // When post reports false, the close runs directly on the current thread instead of being
        // lost.
        if (!webView.post(closeAction)) {
            closeAction.run()
        }
    }
}
