/*
 * Acts as the WebHost for one web overlay entry, joining page requests to the shared overlay back
 * stack. Opening a page pushes a WebOverlayEntry, close requests go through a one-at-a-time gate
 * before completeCloseWebPage runs, and activity results go to the current controller. HD pattern
 * downloads are launched in the given scope, and app routes either go straight to push and route
 * helpers or first through accountService.login with a callback that holds the pending route. The
 * stack, transition flag and epoch are shared with those helpers, so all of them see the same
 * navigation state.
 */
package com.renvozo.belrovio.business.main

import app.account.AccountService
import app.account.LoginRequester
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.compose.foundation.layout.a0_2
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.fragment.app.FragmentActivity
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.foundation.routing.AppRoute
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.belrovio.foundation.web.WebController
import com.renvozo.belrovio.foundation.web.WebDisplayMode
import com.renvozo.belrovio.foundation.web.WebHost
import com.renvozo.webview.core.CommonWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class OverlayWebHost(
    private val currentEntry: State<NavKey>,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val overlayEntry: WebOverlayEntry,
    private val webController: WebController,
    private val closeRequestGate: AtomicBoolean,
    private val webControllers: Map<String, WebController>,
    private val webCloseEpoch: MutableIntState,
    private val shellUiState: MutableState<ShellUiState>,
    private val activity: Activity?,
    private val accountService: AccountService,
    private val routeRequestPending: MutableState<Boolean>,
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val selectedTab: MutableState<MainTab>,
    private val tabFlows: Map<MainTab, MutableSharedFlow<Unit>>,
    private val loginGate: LoginRequester,
    private val resources: Resources,
    private val backGate: AtomicBoolean,
    private val scope: CoroutineScope,
    private val context: Context,
) : WebHost {
    override fun openWebPage(
        url: String,
        displayMode: WebDisplayMode,
        title: String?,
    ): Boolean {
        // The requested page is built as an entry first, so it can be compared with the current
        // one before anything is pushed.
        val nextEntry = WebOverlayEntry(url = url, displayMode = displayMode, title = title)
        // If isSameWebPage judges the shown web entry and the request alike, nothing is pushed and
        // true is still reported. So opening the shown page again adds no second entry.
        if (currentEntry.value is WebOverlayEntry && isSameWebPage(currentEntry.value as WebOverlayEntry, nextEntry)) {
            return true
        }
        // Whatever pushRoute reports is passed straight back as this method's result.
        return pushRoute(overlayBackStack, nextEntry, overlayTransitionInProgress, overlayTransitionEpoch)
    }

    override fun requestCloseWebPage(
        webView: CommonWebView,
        onResult: ((Boolean) -> Unit) -> Unit,
    ): Boolean {
        // The close goes ahead only if this host's entry is on top of the stack (by identity), the
        // given webView is the one the controller holds, and the gate flips from false to true.
        // Because || stops early, the gate is only taken when both identity checks pass, so a
        // rejected call never leaves it set.
        if (
            overlayBackStack.lastOrNull() !== overlayEntry ||
            webController.getWebView() !== webView ||
            !closeRequestGate.compareAndSet(false, true)
        ) {
            return false
        }

        // The controller's epoch is read before onResult runs, so completeCloseWebPage gets the
        // value from when the request began even if the callback fires later.
        val closedEpoch = webController.getEpoch().intValue
        try {
            // onResult receives a continuation; the caller decides whether the page closed and
            // calls it with that boolean, and the gate is handed to completeCloseWebPage along
            // with it.
            onResult { closed ->
                completeCloseWebPage(
                    closed = closed,
                    currentWebController = webController,
                    closedEpoch = closedEpoch,
                    closeRequestGate = closeRequestGate,
                    webView = webView,
                    backStack = overlayBackStack,
                    overlayEntry = overlayEntry,
                    webControllers = webControllers,
                    webCloseEpoch = webCloseEpoch,
                    shellUiState = shellUiState,
                    overlayTransitionInProgress = overlayTransitionInProgress,
                    overlayTransitionEpoch = overlayTransitionEpoch,
                )
            }
        } catch (throwable: Throwable) {
            // If onResult throws at once, the gate is released before rethrowing, so later close
            // requests are not blocked for good.
            closeRequestGate.set(false)
            throw throwable
        }
        // True means the request was accepted, not that the page has closed yet.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no result handler on the controller, the result is dropped.
        webController.getActivityResultHandler()?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Compares by identity, so an equal but separate entry on top does not count as visible.
     */
    override fun isVisible(): Boolean = currentEntry.value === overlayEntry

    /**
     * Only the first caller gets true until tryEndBack resets the gate, so each successful begin
     * must be paired with an end.
     */
    override fun tryBeginBack(): Boolean = backGate.compareAndSet(false, true)

    override fun tryEndBack() {
        backGate.set(false)
    }

    override fun downloadHdPattern(payload: Map<String, Any?>, insets: a0_2): Boolean {
        // Non-String, empty or all-space values count as missing. For example, creationId "  "
        // with itemId "k9" gives taskKey "k9" and passes a null creationId on.
        val creationId = (payload["creationId"] as? String)?.trim()?.takeIf { it.isNotEmpty() }
        val itemId = (payload["itemId"] as? String)?.trim()?.takeIf { it.isNotEmpty() }
        // creationId wins over itemId; with neither present the method returns false and launches
        // nothing.
        val taskKey = creationId ?: itemId ?: return false
        // Host is null when there is no activity or when it is not a FragmentActivity.
        val host = activity as? FragmentActivity
        // launch returns at once, so the true below means the download was started, not finished.
        scope.launch {
            performHdPatternDownload(
                creationId = creationId,
                host = host,
                context = context,
                taskKey = taskKey,
                insets = insets,
            )
        }
        return true
    }

    override fun navigateRoute(route: AppRoute, onResult: (Boolean) -> Unit) {
        when (route) {
            is AppRoute.Publish -> {
                // For Publish the activity check comes first, so a missing activity fails the
                // route even for a user who is already logged in.
                if (activity == null) {
                    onResult(false)
                    return
                }
                // Being logged in is not enough; a blank access token also sends the user through
                // login.
                if (accountService.isLoggedIn() && accountService.accessToken().isNotBlank()) {
                    pushRouteOnce(
                        nextEntry = route,
                        overlayBackStack = overlayBackStack,
                        onResult = onResult,
                        overlayTransitionInProgress = overlayTransitionInProgress,
                        overlayTransitionEpoch = overlayTransitionEpoch,
                    )
                    return
                }
                // PublishLoginCallback keeps the pending route and onResult, so the outcome is
                // reported once login finishes.
                accountService.login(
                    context = activity,
                    loginTrigger = AppLoginTrigger.PUBLISH,
                    onResult = PublishLoginCallback(
                        accountService = accountService,
                        onResult = onResult,
                        pendingRoute = route,
                        backStack = overlayBackStack,
                        overlayTransitionInProgress = overlayTransitionInProgress,
                        overlayTransitionEpoch = overlayTransitionEpoch,
                    ),
                )
            }
            else -> {
                // Only Profile, Report and Creation need login here; any other route has a null
                // trigger and goes straight to handleRouteRequest.
                val requiredTrigger = when (route) {
                    is AppRoute.Profile -> AppLoginTrigger.PROFILE
                    is AppRoute.Report -> AppLoginTrigger.REPORT
                    is AppRoute.Creation -> AppLoginTrigger.CREATION
                    else -> null
                }
                if (requiredTrigger != null && (!accountService.isLoggedIn() || accountService.accessToken().isBlank())) {
                    // The activity is needed only for the login call, so a null activity fails
                    // just the routes that need login.
                    if (activity == null) {
                        onResult(false)
                        return
                    }
                    // RouteLoginCallback gets the full set of routing state, so it can carry out
                    // the same route request after login.
                    accountService.login(
                        context = activity,
                        loginTrigger = requiredTrigger,
                        onResult = RouteLoginCallback(
                            accountService = accountService,
                            pendingRoute = route,
                            onResult = onResult,
                            pendingRouteRequest = routeRequestPending,
                            runOverlayBackAction = runOverlayBackAction,
                            backStack = overlayBackStack,
                            overlayTransitionInProgress = overlayTransitionInProgress,
                            selectedTab = selectedTab,
                            overlayTransitionEpoch = overlayTransitionEpoch,
                            webControllers = webControllers,
                            tabFlows = tabFlows,
                            shellUiState = shellUiState,
                            activity = activity,
                            loginGate = loginGate,
                            resources = resources,
                        ),
                    )
                    return
                }
                handleRouteRequest(
                    routeRequestPending = routeRequestPending,
                    runOverlayBackAction = runOverlayBackAction,
                    backStack = overlayBackStack,
                    overlayTransitionInProgress = overlayTransitionInProgress,
                    selectedTab = selectedTab,
                    overlayTransitionEpoch = overlayTransitionEpoch,
                    webControllers = webControllers,
                    accountService = accountService,
                    tabFlows = tabFlows,
                    shellUiState = shellUiState,
                    activity = activity,
                    loginGate = loginGate,
                    resources = resources,
                    route = route,
                )
                // onResult(true) is sent right after handleRouteRequest returns, and nothing from
                // that call is checked here.
                onResult(true)
            }
        }
    }

}
