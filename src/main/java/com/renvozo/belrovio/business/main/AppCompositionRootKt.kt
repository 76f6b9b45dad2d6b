/*
 * Builds the app's root screen. It picks a starting tab from the incoming route, then creates and
 * remembers the host states, the session view model and a set of coordinators, and passes them all
 * to AppRootNavigationHost with AppOverlayHosts as its content. Every coordinator shares one
 * BackStackNavigator, so pushes and pops from routes, creation, posts and membership all go
 * through the same back stack and debounce guards. Account and membership values come from
 * AppSessionViewModel's uiState. Effects restyle the system bars, react to account changes and
 * resumes, track the visible tab, and open routes.
 */
@file:JvmName("AppCompositionRootKt")

package com.renvozo.belrovio.business.main

import androidx.activity.compose.LocalActivity
import androidx.compose.material3.DrawerValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvozo.belrovio.business.analytics.PageId
import com.renvozo.belrovio.business.clipboard.rememberClipboardRecognitionState
import com.renvozo.belrovio.business.creation.navigation.rememberCreationNavigationState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.main.host.rememberQuickCreationHostState
import com.renvozo.belrovio.business.main.navigation.AppCreationCoordinator
import com.renvozo.belrovio.business.main.navigation.AppMembershipCoordinator
import com.renvozo.belrovio.business.main.navigation.AppQuickActionEffect
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import com.renvozo.belrovio.business.main.navigation.AppRootNavigationHost
import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.business.main.navigation.NavigationDependencies
import com.renvozo.belrovio.business.main.navigation.hasTabHistory
import com.renvozo.belrovio.business.main.navigation.rememberAppShellState
import com.renvozo.belrovio.business.main.session.AppSessionViewModel
import com.renvozo.belrovio.business.main.session.AppSessionViewModelFactory
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.business.main.session.appAccountEffect
import com.renvozo.belrovio.business.main.session.appSessionResumeEffect
import com.renvozo.belrovio.business.main.session.rememberAppSessionResumeState
import com.renvozo.belrovio.business.main.web.rememberAppWebControllerStore
import com.renvozo.belrovio.business.profile.sidebar.rememberSidebarReadState
import com.renvozo.belrovio.business.publish.rememberPublishPickerHostState
import com.renvozo.belrovio.business.share.AndroidCommunityShareCardService
import com.renvozo.belrovio.business.share.ShareLauncher
import com.renvozo.belrovio.business.share.rememberCommunityShareHost
import com.renvozo.belrovio.business.share.rememberProfileShareHost
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.ext.rememberDebouncedNavigationAction
import com.renvozo.belrovio.foundation.routing.MainRouteTab
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.ui.FullScreenRequests
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pelnomex.PageStartEffect

/**
 * The launch route is opened once it is non-null. Each later route from routeRequests is opened by
 * the same coordinator in the order the flow emits it.
 */
@Composable
internal fun AppCompositionRoot(
    route: Route?,
    routeRequests: Flow<Route>,
) {
    // Only a Tab route chooses the starting tab, and any other route or null starts on Community.
    // The route is still opened later by routeCoordinator, so a non-tab route starts on Community
    // and then opens its own destination on top.
    val initialTab = when (val requestedRoute = route) {
        is Route.Tab -> when (requestedRoute.tab) {
            MainRouteTab.Home -> MainTab.Community
            // Messages and Store have no separate tabs, so a Store route starts on the Messages
            // tab.
            MainRouteTab.Messages, MainRouteTab.Store -> MainTab.Messages
            MainRouteTab.Create, MainRouteTab.Workbench -> MainTab.Creation
            MainRouteTab.Profile -> MainTab.Profile
        }
        else -> MainTab.Community
    }
    val navigationState = rememberAppShellState(initialTab)
    val quickCreationState = rememberQuickCreationHostState()
    val publishPickerState = rememberPublishPickerHostState()
    val clipboardRecognitionState = rememberClipboardRecognitionState()
    val sessionResumeState = rememberAppSessionResumeState()
    val sidebarReadState = rememberSidebarReadState()
    val creationNavigationState = rememberCreationNavigationState()
    val appWebControllerStore = rememberAppWebControllerStore()
    val coroutineScope = rememberCoroutineScope()
    val activity = LocalActivity.current
    val context = LocalContext.current
    val resources = LocalResources.current
    // The top overlay destination decides whether the system bars are hidden and how they are
    // styled.
    val currentRoute = navigationState.currentOverlay()
    val currentDrawerState = navigationState.drawerState
    // Any open request, meaning a count of 1 or more, forces full screen. Reading intValue during
    // composition makes this recompose when the count changes.
    val forcedFullScreen = FullScreenRequests.count.intValue > 0
    // System bars stay visible unless full screen is requested or an immersive destination is on top.
    val showSystemBars = !forcedFullScreen && currentRoute !is ImmersiveDestination
    // SideEffect runs after every successful composition, so the bar style is applied again
    // whenever the top overlay or the full-screen flag changes.
    SideEffect {
        SystemBarsStyler(activity, currentRoute, showSystemBars, forcedFullScreen).invoke()
    }
    val authSession = AppComposition.productionAccountService
    val loginGate = AppComposition.productionLoginGate
    // There are no keys, so the dependencies are built once and the AppComposition values are read
    // only on first composition.
    val navigationDependencies = remember {
        NavigationDependencies(
            creationRepository = CreationRepository,
            postSummaryInteractions = AppComposition.postSummaryInteractions,
            postDetailInteractions = AppComposition.postDetailInteractions,
            postPreviewStore = AppComposition.postPreviewStore,
            profileInteractions = AppComposition.profileInteractions,
            communityShareService = ShareLauncher,
            sidebarRepository = SidebarRepository,
        )
    }
    // Keyed on activity, so a new activity gets a new helper whose lambda returns that activity.
    val loginLauncher = remember(activity, authSession, loginGate) {
        SessionLoginHelper({ activity }, authSession, loginGate)
    }
    val sessionViewModelFactory = remember(authSession) { AppSessionViewModelFactory(authSession) }
    // viewModel() returns the existing instance for this owner when there is one, and the factory
    // is only used to create the first instance.
    val sessionViewModel: AppSessionViewModel = viewModel(
        factory = sessionViewModelFactory,
    )
    val sessionState by sessionViewModel.uiState.collectAsState()
    val account = sessionState.account
    // The unread count the Messages tab's badge shows; 0 until a sidebar summary has loaded.
    val sidebarUnreadCount = SidebarRepository.sidebarSummary.collectAsState().value?.summary?.unreadCount ?: 0L
    // Null unless the account is logged in with a non-blank userId.
    val loggedInUserId = account
        .takeIf { it.loggedIn && it.userId.isNotBlank() }
        ?.userId
    // Membership is dropped when it belongs to another account. For example, a membership for user
    // A is ignored while user B is logged in, and when logged out it is kept only if its accountId
    // equals null.
    val membership = sessionState.membership?.takeIf { it.accountId == loggedInUserId }
    val membershipIsVip = membership?.isVip
    val membershipVipExpiredAtMillis = membership?.invalidTimeMillis
    // A Boolean for display, false when membership is null. membershipIsVip keeps null separate
    // for callers that need to tell unknown from non-VIP.
    val currentVipState = membership?.isVip == true
    // The membership coordinator is not rebuilt when these values change, so its lambdas read them
    // through updated state to always get the latest user and membership.
    val latestUserId by rememberUpdatedState(loggedInUserId)
    val latestMembership by rememberUpdatedState(membership)
    // The three guards debounce independently, so a recent push does not block a pop, and neither
    // blocks a launch.
    val launchGuard = rememberDebouncedNavigationAction()
    val pushGuard = rememberDebouncedNavigationAction()
    val popGuard = rememberDebouncedNavigationAction()
    val shareHost = rememberCommunityShareHost(
        scope = coroutineScope,
        shareService = ShareLauncher,
        shareCardService = AndroidCommunityShareCardService,
        isLoggedIn = authSession::isLoggedIn,
    )
    val profileShareHost = rememberProfileShareHost(coroutineScope)
    val appNavigator = remember(navigationState, pushGuard, popGuard, appWebControllerStore) {
        // A web page leaving the back stack releases its controller.
        BackStackNavigator(navigationState, pushGuard, popGuard, androidx.compose.foundation.MainNavigationLambda(appWebControllerStore, 8))
    }
    // Routes from launch, routeRequests and banners all reach the navigator through this
    // coordinator. It can hide quick creation and ask the session view model to refresh
    // membership.
    val routeCoordinator = remember(appNavigator, loginLauncher, authSession, resources) {
        AppRouteCoordinator(
            appNavigator,
            loginLauncher,
            authSession,
            resources,
            quickCreationState::hide,
            { sessionViewModel.refreshMembership() },
        )
    }
    // The activity lambda yields null when the activity is not a FragmentActivity.
    val membershipCoordinator = remember(activity, appNavigator, clipboardRecognitionState, coroutineScope) {
        AppMembershipCoordinator(
            { activity as? FragmentActivity },
            appNavigator,
            { latestMembership },
            { latestUserId },
            clipboardRecognitionState,
            coroutineScope,
        )
    }
    // The coordinator is rebuilt whenever any listed key changes, so a new activity or scope gets
    // a fresh instance.
    val creationCoordinator = remember(
        activity,
        authSession,
        loginLauncher,
        appNavigator,
        coroutineScope,
        launchGuard,
        pushGuard,
        quickCreationState,
        publishPickerState,
        creationNavigationState,
    ) {
        AppCreationCoordinator(
            { activity },
            authSession,
            loginLauncher,
            appNavigator,
            CreationRepository,
            coroutineScope,
            launchGuard,
            pushGuard,
            quickCreationState,
            publishPickerState,
            creationNavigationState,
        )
    }
    // This coordinator shares the launch guard with creation, so launches from either one are
    // debounced together.
    val postCoordinator = remember(activity, appNavigator, loginLauncher, launchGuard) {
        PostActionCoordinator(
            { activity },
            appNavigator,
            loginLauncher,
            AppComposition.postPreviewStore,
            launchGuard,
        )
    }
    AppQuickActionEffect(creationCoordinator, activity, loginGate)
    // Account-change actions are passed in as callbacks: syncing account state, clearing sidebar
    // read state and resetting the publish picker, dismissing the login gate, closing the drawer,
    // resetting navigation to the root, and clearing SidebarRepository.
    appAccountEffect(
        authSession,
        sessionViewModel,
        { syncAccountState(authSession, coroutineScope) },
        {
            sidebarReadState.clear()
            publishPickerState.reset()
        },
        loginGate::dismiss,
        { coroutineScope.launch { currentDrawerState.close() } },
        appNavigator::resetToRoot,
        { SidebarRepository.clear() },
    )
    // On session resume the sidebar summary is refreshed, which also updates the unread badge
    // count.
    appSessionResumeEffect(
        authSession,
        sessionViewModel,
        sessionResumeState,
        coroutineScope,
        { SidebarRepository.refresh() },
    )
    // True when the overlay stack holds more than its root entry or a tab has history. With a
    // stack size of 1 and no tab history it is false.
    val canGoBack = navigationState.overlayBackStack.size > 1 || navigationState.hasTabHistory()
    // The tab page counts as shown only when nothing covers it.
    val pageActive = !canGoBack &&
        !quickCreationState.isOpen.value &&
        !publishPickerState.isVisible &&
        currentDrawerState.currentValue == DrawerValue.Closed
    val selectedTabForTracking = navigationState.selectedTabState.value
    // Each tab maps to its own page id, so switching tabs changes which page start is reported.
    PageStartEffect(
        when (selectedTabForTracking) {
            MainTab.Creation -> PageId.CREATION
            MainTab.Community -> PageId.COMMUNITY
            MainTab.Messages -> PageId.MESSAGES
            MainTab.Profile -> PageId.PROFILE
        },
        pageActive,
    )
    // Keyed on route, so it reruns only when the route value changes, and a null route opens
    // nothing.
    LaunchedEffect(route) {
        if (route != null) {
            routeCoordinator.openRoute(route)
        }
    }
    // Collection lasts while this composable stays composed. A different flow instance cancels the
    // old collection and starts a new one.
    LaunchedEffect(routeRequests) {
        routeRequests.collect { request ->
            routeCoordinator.openRoute(request)
        }
    }
    // The host receives the session, membership, guards and coordinators. Its refresh callback
    // forces an account refresh, and banner taps open routes through routeCoordinator.
    AppRootNavigationHost(
        navigationState,
        navigationDependencies,
        authSession,
        account,
        currentVipState,
        membershipIsVip,
        membershipVipExpiredAtMillis,
        canGoBack,
        creationNavigationState,
        creationCoordinator,
        postCoordinator,
        membershipCoordinator,
        appNavigator,
        sessionResumeState,
        profileShareHost,
        quickCreationState,
        coroutineScope,
        activity,
        sidebarUnreadCount,
        sidebarReadState,
        loginLauncher::requireLogin,
        pushGuard,
        popGuard,
        launchGuard,
        { sessionViewModel.refreshAccount(forceRefresh = true) },
        BannerRouteOpener(routeCoordinator),
    ) {
        // The overlay hosts get the same navigator, coordinators and states as the host, so
        // overlays and tabs work on one shared back stack.
        AppOverlayHosts(
            navigationState,
            navigationDependencies,
            appNavigator,
            loginLauncher,
            creationNavigationState,
            creationCoordinator,
            postCoordinator,
            membershipCoordinator,
            authSession,
            account,
            loggedInUserId,
            membership,
            profileShareHost,
            shareHost,
            appWebControllerStore,
            clipboardRecognitionState,
            sessionResumeState,
            sessionViewModel,
            sidebarReadState,
            coroutineScope,
            activity,
            context,
            launchGuard,
            routeCoordinator,
            quickCreationState,
            publishPickerState,
        )
    }
}
