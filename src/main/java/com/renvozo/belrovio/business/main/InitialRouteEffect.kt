/*
 * Passes an optional starting route to handleRoute, along with the shell's quick-action, overlay,
 * tab, web, account, activity and login state, all unchanged. When there is no route it returns at
 * once and no state is touched. Because it is a suspend function, it must be launched from a
 * coroutine, such as a composition effect.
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

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 根据启动入口的首个 route 打开对应页面。
 */
internal suspend fun initialRouteEffect(
    initialRoute: AppRoute?,
    showQuickActions: MutableState<Boolean>,
    runOverlayBackAction: (() -> Unit) -> Unit,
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
    // A null route means the entry point named no first page, so the current tab and overlay stay
    // as they are.
    if (initialRoute != null) {
        // The arguments are positional, with the route last, so any change to the order of
        // handleRoute's parameters needs the matching change here.
        handleRoute(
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
            resources,
            initialRoute
        )
    }
}
