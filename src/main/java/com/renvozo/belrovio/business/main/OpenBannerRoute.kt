/*
 * Turns a banner URL string into navigation. The string is first resolved by Router; a recognised
 * route is handed to handleRouteRequest together with all the shell state captured in the
 * constructor. Anything the router does not resolve is opened as a web overlay if it is an http or
 * https link with a host, and is otherwise dropped without feedback.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import android.content.res.Resources
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import app.account.AccountService
import app.account.LoginRequester
import com.renvozo.belrovio.foundation.routing.RouteResult
import com.renvozo.belrovio.foundation.routing.Router
import com.renvozo.belrovio.foundation.web.WebController
import com.renvozo.belrovio.foundation.web.WebDisplayMode
import kotlinx.coroutines.flow.MutableSharedFlow

private class OpenBannerRoute(
    private val showQuickActions: MutableState<Boolean>,
    private val runOverlayBackAction: (() -> Unit) -> Unit,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val selectedTab: MutableState<MainTab>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: MutableMap<String, WebController>,
    private val accountService: AccountService,
    private val tabReselectRequests: Map<MainTab, MutableSharedFlow<Unit>>,
    private val accountUiState: MutableState<ShellUiState>,
    private val activity: Activity,
    private val loginGate: LoginRequester,
    private val resources: Resources,
) : (String) -> Unit {
    override fun invoke(url: String) {
        // A blank or whitespace-only string skips Router and becomes a parse error; that result
        // then falls through to the web check below, where it has no http scheme and the call ends
        // silently.
        val resolution = if (url.isBlank()) {
            RouteResult.ParseError("路由地址为空")
        } else {
            Router.resolve(Uri.parse(url))
        }
        // Only a Route result navigates in-app; a parse error or any other non-Route result
        // continues to the web fallback instead of returning.
        if (resolution is RouteResult.Route) {
            handleRouteRequest(
                showQuickActions = showQuickActions,
                runOverlayBackAction = runOverlayBackAction,
                overlayBackStack = overlayBackStack,
                overlayTransitionInProgress = overlayTransitionInProgress,
                selectedTab = selectedTab,
                overlayTransitionEpoch = overlayTransitionEpoch,
                webControllers = webControllers,
                accountService = accountService,
                tabReselectRequests = tabReselectRequests,
                accountUiState = accountUiState,
                activity = activity,
                loginGate = loginGate,
                resources = resources,
                destination = resolution.destination,
            )
            // Returning here keeps a resolved route from also being opened as a web page.
            return
        }

        // An http(s) URL with a host that the router does not handle opens as a web overlay.
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return
        // The scheme check is an exact string match, so for example mailto:x, or a scheme written
        // in capitals, falls out here with no action.
        if (uri.scheme in listOf("http", "https")) {
            if (!uri.host.isNullOrBlank()) {
                pushRouteUnlessOverlay(
                    overlayTransitionEpoch = overlayTransitionEpoch,
                    overlayTransitionInProgress = overlayTransitionInProgress,
                    overlayBackStack = overlayBackStack,
                    entry = WebOverlayEntry(
                        url = url,
                        displayMode = WebDisplayMode.WITH_STATUS_BAR,
                    ),
                )
            }
            return
        }
    }
}
