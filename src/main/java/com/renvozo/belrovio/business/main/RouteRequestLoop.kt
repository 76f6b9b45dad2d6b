/*
 * Collects route requests for as long as the calling coroutine runs. Each emitted AppRoute goes to
 * one RouteRequestCollector, which is built once from the shell's overlay, tab, web, account,
 * activity and login state. The function stays suspended inside collect and returns only when the
 * flow completes or throws. Cancelling the caller stops the collection.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import android.content.res.Resources

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

import app.account.AccountService
import app.account.LoginRequester
import com.renvozo.belrovio.foundation.routing.AppRoute
import com.renvozo.belrovio.foundation.web.WebController

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 监听在 app 主壳内打开页面的请求。
 */
internal suspend fun routeRequestLoop(
    routeRequests: Flow<AppRoute>,
    showQuickActions: MutableState<Boolean>,
    runOverlayBackAction: (action: () -> Unit) -> Unit,
    overlayBackStack: NavBackStack<NavKey>,
    overlayTransitionInProgress: MutableState<Boolean>,
    selectedTab: MutableState<MainTab>,
    overlayTransitionEpoch: MutableIntState,
    webControllers: Map<String, WebController>,
    accountService: AccountService,
    tabReselectRequests: Map<MainTab, MutableSharedFlow<Unit>>,
    accountUiState: MutableState<ShellUiState>,
    activity: Activity?,
    loginGate: LoginRequester,
    resources: Resources
) {
    // One collector instance handles every request, so all routes act on the same state holders.
    // Collect handles emissions one at a time, so a new route waits until the previous one has
    // been handled.
    routeRequests.collect(
        RouteRequestCollector(
            showQuickActions,
            runOverlayBackAction,
            overlayBackStack,
            overlayTransitionInProgress,
            selectedTab,
            overlayTransitionEpoch,
            webControllers,
            accountService,
            tabReselectRequests,
            accountUiState,
            activity,
            loginGate,
            resources
        )
    )
}
