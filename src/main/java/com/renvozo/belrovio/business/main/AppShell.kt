/*
 * Builds the main screen: a modal drawer wrapping one navigation back stack per main tab, with a
 * single overlay route stack layered above them, and top-level functions that act on that shared
 * state. Routes come from the `route` parameter and the `routeRequests` flow, and both go through
 * handleRoute, which picks a tab, asks for login where needed and pushes overlay entries. Every
 * push or pop sets `isNavigating` and bumps `navigationCounter` through markNavigating; an effect
 * keyed on the counter clears the lock one frame later, and pushOverlayIfIdle and navigateBack
 * ignore requests while it is held. Web overlays own a WebController stored by sessionId in
 * `webControllers`; it is destroyed when its entry is removed or when the shell leaves
 * composition. Account and subscription state are rebuilt on resume and from SubscriptionManager's
 * flow, and they are matched by uid before use.
 */
package com.renvozo.belrovio.business.main

import app.account.AccountService
import app.account.LoginRequester
import android.app.Activity
import android.content.res.Resources
import androidx.activity.compose.LocalActivity
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.rememberNavBackStack
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.analytics.PelnoMexScope
import com.renvozo.belrovio.business.analytics.PageId
import com.renvozo.belrovio.business.community.detail.PostPreviewStore
import com.renvozo.belrovio.business.creation.CreationEntryHelper
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.share.ShareCardService
import com.renvozo.belrovio.business.share.ShareLinkHandler
import com.renvozo.belrovio.business.share.ShareService
import com.renvozo.belrovio.business.share.rememberCommunityShareHost
import com.renvozo.belrovio.business.share.rememberProfileShareHost
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.ext.rememberClickGuard
import com.renvozo.belrovio.foundation.result.getOrThrow
import com.renvozo.belrovio.foundation.routing.AppRoute
import com.renvozo.belrovio.foundation.routing.MainRouteTab
import com.renvozo.belrovio.foundation.routing.WebRouteDisplayMode
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionState
import com.renvozo.belrovio.foundation.ui.StatusBarOverride
import com.renvozo.belrovio.foundation.web.WebController
import com.renvozo.belrovio.foundation.web.WebDisplayMode
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import post.PostPreview
import toast.showToast

/**
 * 应用的主屏幕，包含侧边栏抽屉、各主标签页与浮层路由栈。
 */
@Composable
fun AppShell(
    route: AppRoute?,
    routeRequests: Flow<AppRoute>,
) {
    // Only an AppRoute.Tab route picks the starting tab; a null route or any other kind starts on
    // Community. For example, AppRoute.Web starts on Community, and the LaunchedEffect(route)
    // below then pushes the web overlay on top.
    val initialTab = (route as? AppRoute.Tab)?.tab?.toMainTab() ?: MainTab.Community
    // Because this is saveable, the selected tab survives recreation; initialTab only matters on
    // the very first composition.
    val selectedTab = rememberSaveable { mutableStateOf(initialTab) }
    val tabSyncEvents = remember {
        // There is one flow per tab, with a one-slot buffer, so the non-suspending tryEmit in
        // selectTab can hand a refresh signal to a busy collector. A second re-tap while the slot
        // is still full is dropped.
        MainTab.entries.associateWith { MutableSharedFlow<Unit>(extraBufferCapacity = 1) }
    }
    val isPopupVisible = rememberSaveable { mutableStateOf(false) }
    val isOverlayVisible = rememberSaveable { mutableStateOf(false) }
    // Plain remember, unlike the saveable flags around it, so after recreation this starts again
    // at Rect.Zero.
    val anchorBounds = remember { mutableStateOf(Rect.Zero) }
    val isBottomBlurVisible = rememberSaveable { mutableStateOf(false) }
    val isBackOverlayVisible = rememberSaveable { mutableStateOf(false) }
    val isTabSwitching = rememberSaveable { mutableStateOf(false) }
    val isSheetVisible = rememberSaveable { mutableStateOf(false) }
    // 每个主标签页各自的导航栈
    val tabBackStacks = MainTab.entries.associateWith { tab ->
        rememberNavBackStack(
            when (tab) {
                // rememberNavBackStack is called inside associateWith in the fixed MainTab.entries
                // order, so each tab's stack keeps its own composition slot. The when is
                // exhaustive, so every new MainTab entry needs a root key here.
                MainTab.Creation -> CreationTabRoot
                MainTab.Community -> CommunityTabRoot
                MainTab.Store -> StoreTabRoot
                MainTab.Profile -> ProfileTabRoot
            },
        )
    }
    // OverlayRoot stays at index 0, because popOverlay and navigateBack only remove entries while
    // size > 1. So size > 1 means at least one overlay is open.
    val routeStack = rememberNavBackStack(OverlayRoot)
    // Maps WebOverlayEntry.sessionId to its controller. Entries leave the map through
    // removeOverlayAt, or all at once in the dispose effect below.
    val webControllers = remember { LinkedHashMap<String, WebController>() }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val drawerScope = rememberCoroutineScope()
    val activity = LocalActivity.current
    val userInfoVersion = rememberSaveable { mutableIntStateOf(0) }
    val context = LocalContext.current
    val resources = LocalResources.current
    val creationEntryHelper = remember(context) { CreationEntryHelper(context) }
    val currentOverlayEntry = routeStack.lastOrNull()
    // Gives callbacks that outlive a recomposition the latest top entry without having to recreate
    // them.
    val currentOverlayEntryState = rememberUpdatedState(currentOverlayEntry)
    // Any positive request count turns off dark status-bar icons. Reading intValue here makes this
    // composition recompose when the count changes.
    val hasStatusBarOverride = StatusBarOverride.requestCount.intValue > 0
    val useDarkStatusBarIcons = !hasStatusBarOverride && currentOverlayEntry !is ImmersiveEntry

    // SideEffect runs after every successful composition, so the system bar style follows the
    // current top overlay and the current override count.
    SideEffect { applySystemBarStyle(activity, currentOverlayEntry, useDarkStatusBarIcons, hasStatusBarOverride) }

    val accountService = AppComposition.accountService
    val loginGate = AppComposition.loginGate
    // The first snapshot uses the cached user info (forceRefresh false). The ON_RESUME observer
    // and observeAccountChanges replace it later.
    val accountState = remember { mutableStateOf(buildAccountState(false)) }
    val activeSubscription = remember {
        // uid is null when logged out or blank, so a subscription is only seeded if its uid
        // matches the current user. For example, Active for uid "a" while logged in as "b" seeds
        // null.
        val uid = accountService.getUserId().takeIf { accountService.isLoggedIn() && !it.isBlank() }
        val subscription = when (val state = SubscriptionManager.subscriptionState.value) {
            is SubscriptionState.Active -> state.uid.takeIf { it == uid }?.let { ActiveSubscription(it, true, state.expireAt) }
            is SubscriptionState.Inactive -> state.uid.takeIf { it == uid }?.let { ActiveSubscription(it, false, null) }
            else -> null
        }
        mutableStateOf(subscription)
    }
    // A null summary counts as 0 unread.
    val sidebarUnreadCount = SidebarRepository.summary.collectAsState().value?.unreadCount ?: 0L
    val disabledVideoCodecs = remember { mutableStateOf(emptySet<String>()) }

    val currentUid = accountState.value.uid.takeIf { accountState.value.isLoggedIn && !it.isBlank() }
    // Drops a subscription that belongs to another uid, so after an account switch the VIP values
    // reset until SubscriptionManager emits for the new user.
    val currentSubscription = activeSubscription.value?.takeIf { it.uid == currentUid }
    val isVip = currentSubscription != null && currentSubscription.isVip
    // Stays null while no matching subscription is known, so content can tell "unknown" from "not
    // VIP"; isVip folds both cases into false.
    val isVipOrNull = currentSubscription?.isVip
    val vipExpireAt = currentSubscription?.expireAtSeconds

    val isSubscriptionLoading = remember { mutableStateOf(false) }
    val isConfirmDialogVisible = remember { mutableStateOf(false) }
    // Saveable, so a refresh requested before the app goes to the background survives recreation
    // and forces a fresh user snapshot on the next ON_RESUME.
    val pendingAccountRefresh = rememberSaveable { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val backGuard = rememberClickGuard()
    val contentGuard = rememberClickGuard()
    // Three separate guards; routeGuard is the one handed to handleRoute as its launchGuarded.
    val routeGuard = rememberClickGuard()
    // navigationCounter and isNavigating together form the navigation lock; see markNavigating and
    // the LaunchedEffect keyed on the counter.
    val navigationCounter = remember { mutableIntStateOf(0) }
    val isNavigating = remember { mutableStateOf(false) }

    val shareHost = rememberCommunityShareHost(drawerScope, ShareService, ShareCardService, accountService::isLoggedIn)
    val profileShareHost = rememberProfileShareHost(drawerScope)
    // Holders typed Any?, filled by observeIncomingShareLinks and loadLaunchDialog and passed down
    // to AppShellContent.
    val incomingShareLink = remember { mutableStateOf<Any?>(null) }
    val incomingShareResult = remember { mutableStateOf<Any?>(null) }
    val launchDialogData = remember { mutableStateOf<Any?>(null) }
    val isLaunchDialogVisible = remember { mutableStateOf(false) }
    val shareLinkHandler = remember(context) { ShareLinkHandler(context) }

    DisposableEffect(Unit) {
        onDispose {
            // Destroys every controller still in the map when AppShell leaves composition, which
            // covers overlays that were never popped.
            webControllers.values.forEach { it.destroy() }
            webControllers.clear()
        }
    }

    LaunchedEffect(Unit) {
        loadLaunchDialog(context, isLaunchDialogVisible, launchDialogData)
    }

    LaunchedEffect(Unit) {
        observeAccountChanges(
            accountService, drawerScope, loginGate, tabBackStacks, routeStack, accountState,
            disabledVideoCodecs, isBackOverlayVisible, isTabSwitching, drawerState, selectedTab, webControllers,
        )
    }

    LaunchedEffect(SubscriptionManager) {
        // Unlike the seed above, this stores the subscription whatever its uid; the uid check
        // happens when currentSubscription is derived.
        SubscriptionManager.subscriptionState.collect { state ->
            activeSubscription.value = when (state) {
                is SubscriptionState.Active -> ActiveSubscription(state.uid, true, state.expireAt)
                is SubscriptionState.Inactive -> ActiveSubscription(state.uid, false, null)
                else -> null
            }
        }
    }

    // 回到前台时刷新账号信息
    DisposableEffect(lifecycleOwner, accountService) {
        // Adding an observer to a lifecycle that is already resumed delivers ON_RESUME at once, so
        // the first resume also rebuilds account state.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                drawerScope.launch {
                    // The flag is read and then cleared, so each request produces exactly one
                    // forced refresh.
                    accountState.value = buildAccountState(pendingAccountRefresh.value)
                    pendingAccountRefresh.value = false
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // 导航切换完成后解除导航锁
    LaunchedEffect(navigationCounter.intValue) {
        // Each markNavigating call restarts this effect. If the counter goes from 4 to 5 while the
        // effect waits for a frame, the wait is cancelled and starts again, so the lock holds
        // until one frame after the last push or pop.
        if (isNavigating.value) {
            withFrameNanos { }
            isNavigating.value = false
        }
    }

    // Also true while the lock is held, for example in the frame after the last overlay is popped,
    // so analytics and drawer gestures stay off until the lock clears.
    val hasOverlay = routeStack.size > 1 || isNavigationLocked(isNavigating)
    // The tab page counts as shown for analytics only when no overlay, overlay flag or back
    // overlay is up and the drawer is fully closed.
    val shouldTriggerAnalytics = !hasOverlay && !isOverlayVisible.value && !isBackOverlayVisible.value &&
        drawerState.currentValue == DrawerValue.Closed
    PelnoMexScope(
        pageId = when (selectedTab.value) {
            MainTab.Creation -> PageId.CREATION
            MainTab.Community -> PageId.COMMUNITY
            MainTab.Store -> PageId.STORE
            MainTab.Profile -> PageId.PROFILE
        },
        enabled = shouldTriggerAnalytics,
    )

    // A stable identity for this shell's back handler registration; the effect registers again
    // when the activity changes.
    val backHandlerKey = remember { Any() }
    DisposableEffect(backHandlerKey, activity) {
        registerShellBackHandler(
            backHandlerKey, accountService, isSheetVisible, isNavigating, routeStack, navigationCounter,
            backGuard, drawerScope, activity, isTabSwitching, isBackOverlayVisible, loginGate,
        )
    }

    DisposableEffect(Unit) {
        observeIncomingShareLinks(context, drawerScope, incomingShareLink, accountService, incomingShareResult)
    }

    // Runs again whenever `route` changes; a null route does nothing.
    LaunchedEffect(route) {
        if (route != null) {
            handleRoute(
                isPopupVisible, routeGuard, routeStack, isNavigating, selectedTab, navigationCounter, webControllers,
                accountService, tabSyncEvents, accountState, activity, loginGate, resources, route,
            )
        }
    }

    // 监听外部路由请求
    LaunchedEffect(routeRequests) {
        // Requests go through the same handleRoute path as the initial route, in the order the
        // flow emits them.
        routeRequests.collect { request ->
            handleRoute(
                isPopupVisible, routeGuard, routeStack, isNavigating, selectedTab, navigationCounter, webControllers,
                accountService, tabSyncEvents, accountState, activity, loginGate, resources, request,
            )
        }
    }

    // The drawer can only be swiped open on the Profile tab, when logged in, with no overlay open
    // and the lock released.
    val isDrawerGestureEnabled = selectedTab.value == MainTab.Profile && accountState.value.isLoggedIn && !hasOverlay
    ModalNavigationDrawer(
        drawerContent = {
            AppShellDrawerContent(
                drawerState, isVip, sidebarUnreadCount, drawerScope, activity, loginGate, accountService,
                pendingAccountRefresh, routeStack, accountState, isNavigating, navigationCounter,
            )
        },
        drawerState = drawerState,
        gesturesEnabled = isDrawerGestureEnabled,
    ) {
        AppShellContent(
            hasOverlay, routeGuard, routeStack, activity, webControllers, isPopupVisible, isOverlayVisible,
            contentGuard, isBottomBlurVisible, loginGate, accountService, isBackOverlayVisible, isTabSwitching,
            backGuard, selectedTab, tabSyncEvents, accountState, anchorBounds, tabBackStacks, isSheetVisible,
            drawerScope, userInfoVersion, isNavigating, navigationCounter, resources, isVipOrNull, vipExpireAt,
            drawerState, pendingAccountRefresh, profileShareHost, isSubscriptionLoading, creationEntryHelper,
            currentUid, currentSubscription, isConfirmDialogVisible, context, incomingShareLink,
            incomingShareResult, disabledVideoCodecs, shareHost, currentOverlayEntry, currentOverlayEntryState,
            shareLinkHandler, launchDialogData, isLaunchDialogVisible,
        )
    }
}

// 标记导航进行中，并递增计数以触发解锁
fun markNavigating(isNavigating: MutableState<Boolean>, navigationCounter: MutableIntState) {
    // Raising the counter restarts AppShell's unlock effect; setting the flag without a new
    // counter value would leave the lock set.
    isNavigating.value = true
    navigationCounter.intValue = navigationCounter.intValue + 1
}

/**
 * Turns one AppRoute into tab and overlay changes. Every branch closes the popup first;
 * login-gated branches do nothing when the activity is null.
 */
fun handleRoute(
    isPopupVisible: MutableState<Boolean>,
    launchGuarded: (() -> Unit) -> Unit,
    routeStack: NavBackStack<NavKey>,
    isNavigating: MutableState<Boolean>,
    selectedTab: MutableState<MainTab>,
    navigationCounter: MutableIntState,
    webControllers: MutableMap<String, WebController>,
    accountService: AccountService,
    tabSyncEvents: Map<MainTab, MutableSharedFlow<Unit>>,
    accountState: MutableState<ShellUiState>,
    activity: Activity?,
    loginGate: LoginRequester,
    resources: Resources,
    route: AppRoute,
) {
    isPopupVisible.value = false
    when (route) {
        is AppRoute.Tab -> {
            // Only MainRouteTab.Create clears every overlay before it selects Creation. Workbench,
            // which also maps to Creation, goes through selectTab and leaves overlays in place.
            if (route.tab == MainRouteTab.Create) {
                launchGuarded {
                    if (routeStack.size > 1) {
                        // The lock is set once, before the loop pops everything above OverlayRoot.
                        markNavigating(isNavigating, navigationCounter)
                        while (routeStack.size > 1) {
                            popOverlay(routeStack, webControllers)
                        }
                    }
                    selectedTab.value = MainTab.Creation
                }
                // Skips selectTab, so reaching Create this way never emits a tab refresh event.
                return
            }
            selectTab(accountService, tabSyncEvents, isPopupVisible, accountState, selectedTab, activity, loginGate, route.tab.toMainTab())
        }
        is AppRoute.PostDetail -> {
            // Switches to Community first so the detail page opens above it; pushOverlay skips the
            // push if the same entry is already on top.
            selectTab(accountService, tabSyncEvents, isPopupVisible, accountState, selectedTab, activity, loginGate, MainTab.Community)
            pushOverlay(navigationCounter, isNavigating, routeStack, PostDetailEntry(route.postId))
        }
        is AppRoute.UserProfile -> {
            selectTab(accountService, tabSyncEvents, isPopupVisible, accountState, selectedTab, activity, loginGate, MainTab.Community)
            openUserProfile(routeStack, isNavigating, navigationCounter, webControllers, activity, loginGate, accountService, route.userId, true)
        }
        is AppRoute.Report -> {
            // Report, Publish and Creation only open once loginGate reports the user
            // authenticated.
            requireLogin(activity, loginGate, accountService, AppLoginTrigger.REPORT) {
                openReportPage(route, resources, selectedTab, routeStack, isNavigating, navigationCounter)
            }
        }
        is AppRoute.Publish -> {
            requireLogin(activity, loginGate, accountService, AppLoginTrigger.PUBLISH) {
                // The push result is discarded here.
                openPublish(route, routeStack, {}, isNavigating, navigationCounter)
            }
        }
        is AppRoute.Creation -> {
            requireLogin(activity, loginGate, accountService, AppLoginTrigger.CREATION) {
                openCreationRoute(route, routeStack, isNavigating, navigationCounter)
            }
        }
        is AppRoute.Web -> {
            val displayMode = when (route.displayMode) {
                WebRouteDisplayMode.FULLSCREEN -> WebDisplayMode.FULLSCREEN
                WebRouteDisplayMode.WITH_STATUS_BAR -> WebDisplayMode.WITH_STATUS_BAR
            }
            // Uses pushOverlay rather than pushOverlayIfIdle, so an external web route is pushed
            // even while the lock is held.
            pushOverlay(navigationCounter, isNavigating, routeStack, WebOverlayEntry(url = route.url, displayMode = displayMode))
        }
    }
}

/**
 * The lock is just the isNavigating flag.
 */
fun isNavigationLocked(isNavigating: MutableState<Boolean>): Boolean = isNavigating.value

/**
 * Runs under the guard in `scope`: it suspends for login, then calls loadEntry. A login failure,
 * an exception or a null entry shows no page and calls onFailed; a load failure also shows a
 * toast. Only success pushes the entry.
 */
fun openCreation(
    launchGuarded: (() -> Unit) -> Unit,
    scope: CoroutineScope,
    activity: Activity?,
    accountService: AccountService,
    routeStack: NavBackStack<NavKey>,
    isNavigating: MutableState<Boolean>,
    navigationCounter: MutableIntState,
    uid: String?,
    source: String,
    errorMessageRes: Int = R.string.creation_config_unavailable,
    onFailed: () -> Unit = {},
    loadEntry: suspend () -> NavKey,
) {
    launchGuarded {
        scope.launch {
            if (!ensureLoggedIn(accountService, activity)) {
                onFailed()
                return@launch
            }
            // Any failure from loadEntry, such as getOrThrow in openBlankCanvas, becomes null here
            // and takes the toast path.
            val entry = runCatching { loadEntry() }.getOrNull()
            if (entry == null) {
                showToast(errorMessageRes)
                onFailed()
                return@launch
            }
            // Pushes with pushOverlay, so an entry that loads while the lock is held is still
            // pushed.
            pushOverlay(navigationCounter, isNavigating, routeStack, entry)
        }
    }
}

fun openBlankCanvas(
    activity: Activity?,
    navigationCounter: MutableIntState,
    isNavigating: MutableState<Boolean>,
    routeStack: NavBackStack<NavKey>,
    accountService: AccountService,
    scope: CoroutineScope,
    onFailed: () -> Unit,
    launchGuarded: (() -> Unit) -> Unit,
) {
    val uid = accountService.getUserId()
    openCreation(
        launchGuarded,
        scope,
        activity,
        accountService,
        routeStack,
        isNavigating,
        navigationCounter,
        if (accountService.isLoggedIn() && !uid.isBlank()) uid else null,
        "blank_canvas",
        onFailed = onFailed,
    ) {
        // getOrThrow throws on failure, and runCatching in openCreation catches it.
        val url = CreationRepository.createBlankCanvas().getOrThrow()
        // The CREATION close-refresh action tags this full-screen page so that closing it can
        // trigger a creation refresh.
        WebOverlayEntry(url = url, displayMode = WebDisplayMode.FULLSCREEN, closeRefreshAction = WebPageCloseRefresh.CREATION)
    }
}

fun openUserProfile(
    routeStack: NavBackStack<NavKey>,
    isNavigating: MutableState<Boolean>,
    navigationCounter: MutableIntState,
    webControllers: MutableMap<String, WebController>,
    activity: Activity?,
    loginGate: LoginRequester,
    accountService: AccountService,
    userId: String,
    fromRoute: Boolean = false,
    onOpened: () -> Unit = {},
) {
    requireLogin(activity, loginGate, accountService, AppLoginTrigger.PROFILE) {
        // fromRoute and onOpened pass straight through to pushUserProfile once login succeeds.
        pushUserProfile(routeStack, fromRoute, onOpened, userId, isNavigating, navigationCounter, webControllers)
    }
}

fun openPostPreview(
    routeStack: NavBackStack<NavKey>,
    isNavigating: MutableState<Boolean>,
    navigationCounter: MutableIntState,
    post: PostPreview,
): Boolean {
    // Refused while the lock is held or when the same detail is already on top.
    val opened = pushOverlayIfIdle(navigationCounter, isNavigating, routeStack, PostDetailEntry(post.id))
    if (opened) {
        // 缓存预览数据，供详情页首屏直接展示
        val store: PostPreviewStore = AppComposition.postPreviewStore
        // The preview is cached only after a real push, so a refused open leaves no entry behind.
        // The map is changed while holding the store's monitor.
        synchronized(store) {
            store.previews[post.id] = post
        }
        return opened
    }
    return opened
}

fun onSubscriptionStatus(
    activity: FragmentActivity,
    isSubscriptionLoading: MutableState<Boolean>,
    isNavigating: MutableState<Boolean>,
    routeStack: NavBackStack<NavKey>,
    navigationCounter: MutableIntState,
    isVip: Boolean,
) {
    // Loading is cleared before either branch, so openSubscription can run again.
    isSubscriptionLoading.value = false
    if (isVip) {
        openPointsCenter(navigationCounter, isNavigating, routeStack)
        return
    }
    // Non-VIP users get the paywall; its purchase and dismiss callbacks do nothing here.
    SubscriptionManager.showPaywall(activity, onPurchased = {}, onDismiss = {})
}

fun openPointsCenter(
    navigationCounter: MutableIntState,
    isNavigating: MutableState<Boolean>,
    routeStack: NavBackStack<NavKey>,
) {
    // A null URL shows a toast and pushes nothing; the push itself is ignored while the lock is
    // held.
    val url = SubscriptionManager.buildPointsCenterUrl()
    if (url == null) {
        showToast(R.string.profile_feature_unavailable)
        return
    }
    pushOverlayIfIdle(
        navigationCounter,
        isNavigating,
        routeStack,
        WebOverlayEntry(url = url, displayMode = WebDisplayMode.FULLSCREEN, closeRefreshAction = WebPageCloseRefresh.POINTS_CENTER),
    )
}

fun openPublish(
    route: AppRoute.Publish,
    routeStack: NavBackStack<NavKey>,
    onResult: (Boolean) -> Unit,
    isNavigating: MutableState<Boolean>,
    navigationCounter: MutableIntState,
) {
    val entry = PublishOverlayEntry(path = route.path, allowGuideAuth = route.allowGuideAuth)
    val top = routeStack.lastOrNull() as? PublishOverlayEntry
    // && binds tighter than ||, so onResult(true) means either the same publish page was already
    // on top (no push) or a new one was pushed.
    onResult(top != null && isSamePublish(top, entry) || pushOverlay(navigationCounter, isNavigating, routeStack, entry))
}

fun navigateBack(
    routeStack: NavBackStack<NavKey>,
    isNavigating: MutableState<Boolean>,
    navigationCounter: MutableIntState,
    webControllers: MutableMap<String, WebController>,
) {
    // Ignored while locked or at the root, so two back presses in the same frame pop only one
    // overlay.
    if (!isNavigationLocked(isNavigating) && routeStack.size > 1) {
        markNavigating(isNavigating, navigationCounter)
        popOverlay(routeStack, webControllers)
    }
}

// 导航进行中时忽略新的入栈请求
fun pushOverlayIfIdle(
    navigationCounter: MutableIntState,
    isNavigating: MutableState<Boolean>,
    routeStack: NavBackStack<NavKey>,
    entry: NavKey,
): Boolean {
    // Unlike pushOverlay, this refuses entirely while a previous push or pop is still settling.
    if (isNavigationLocked(isNavigating)) {
        return false
    }
    return pushOverlay(navigationCounter, isNavigating, routeStack, entry)
}

// 栈顶已是相同页面时不重复入栈
fun pushOverlay(
    navigationCounter: MutableIntState,
    isNavigating: MutableState<Boolean>,
    routeStack: NavBackStack<NavKey>,
    entry: NavKey,
): Boolean {
    // Skips the push if the top entry equals the new one, or if both are web or both are publish
    // entries that match on the fields isSameWebPage or isSamePublish compare. Only an accepted
    // push sets the lock.
    val top = routeStack.lastOrNull()
    if (top != entry &&
        (top !is WebOverlayEntry || entry !is WebOverlayEntry || !isSameWebPage(top, entry)) &&
        (top !is PublishOverlayEntry || entry !is PublishOverlayEntry || !isSamePublish(top, entry))
    ) {
        markNavigating(isNavigating, navigationCounter)
        routeStack.add(entry)
        return true
    }
    return false
}

fun popOverlay(routeStack: NavBackStack<NavKey>, webControllers: MutableMap<String, WebController>) {
    // The root entry at index 0 is never removed.
    if (routeStack.size > 1) {
        removeOverlayAt(routeStack, webControllers, routeStack.lastIndex)
    }
}

fun removeOverlayAt(routeStack: NavBackStack<NavKey>, webControllers: MutableMap<String, WebController>, index: Int) {
    val entry = routeStack.removeAt(index)
    // Only web entries own a controller; it is removed by sessionId and destroyed, and all other
    // entries leave the map alone.
    if (entry is WebOverlayEntry) {
        webControllers.remove(entry.sessionId)?.destroy()
    }
}

fun requireLogin(
    activity: Activity?,
    loginGate: LoginRequester,
    accountService: AccountService,
    trigger: AppLoginTrigger,
    onAuthenticated: () -> Unit,
) {
    // With a null activity, onAuthenticated never runs and the caller gets no signal.
    if (activity != null) {
        loginGate.runAuthenticated(activity, accountService, trigger, onAuthenticated)
    }
}

fun selectTab(
    accountService: AccountService,
    tabSyncEvents: Map<MainTab, MutableSharedFlow<Unit>>,
    isPopupVisible: MutableState<Boolean>,
    accountState: MutableState<ShellUiState>,
    selectedTab: MutableState<MainTab>,
    activity: Activity?,
    loginGate: LoginRequester,
    tab: MainTab,
) {
    isPopupVisible.value = false
    // A logged-out Profile tap only switches after login succeeds; the account state is rebuilt
    // first so the profile shows the new user.
    if (tab == MainTab.Profile && !accountService.isLoggedIn()) {
        requireLogin(activity, loginGate, accountService, AppLoginTrigger.PROFILE) {
            accountState.value = buildAccountState(false)
            selectedTab.value = MainTab.Profile
        }
        return
    }
    // Tapping the tab already selected sends its refresh signal instead of switching, except on
    // Profile.
    if (tab == selectedTab.value) {
        // 重复点击当前标签页时通知页面刷新
        if (tab != MainTab.Profile) {
            tabSyncEvents.getValue(tab).tryEmit(Unit)
        }
        return
    }
    selectedTab.value = tab
}

/**
 * Suspends until the login callback arrives and returns the real login state afterwards, so a
 * cancelled or failed login gives false. The login trigger is always CREATION.
 */
suspend fun ensureLoggedIn(accountService: AccountService, activity: Activity?): Boolean {
    if (!accountService.isLoggedIn()) {
        if (activity == null) {
            return false
        }
        return suspendCancellableCoroutine { continuation ->
            accountService.login(activity, AppLoginTrigger.CREATION) { _ ->
                if (continuation.isActive) {
                    continuation.resume(accountService.isLoggedIn())
                }
            }
        }
    }
    return true
}

fun navigateBackOverlay(
    launchGuarded: (() -> Unit) -> Unit,
    routeStack: NavBackStack<NavKey>,
    isNavigating: MutableState<Boolean>,
    navigationCounter: MutableIntState,
    webControllers: MutableMap<String, WebController>,
) {
    // The click guard wraps navigateBack, which still checks the lock and the stack size itself.
    launchGuarded { navigateBack(routeStack, isNavigating, navigationCounter, webControllers) }
}

fun openSubscription(
    activity: Activity?,
    subscription: ActiveSubscription?,
    isSubscriptionLoading: MutableState<Boolean>,
    isNavigating: MutableState<Boolean>,
    routeStack: NavBackStack<NavKey>,
    navigationCounter: MutableIntState,
) {
    // A subscription check already in progress blocks repeat taps until onSubscriptionStatus
    // clears the flag.
    if (isSubscriptionLoading.value) {
        return
    }
    // The paywall needs a FragmentActivity; any other activity gets a failure toast, and the flag
    // stays false.
    val fragmentActivity = activity as? FragmentActivity
    if (fragmentActivity == null) {
        showToast(R.string.subscription_status_load_failed)
        return
    }
    isSubscriptionLoading.value = true
    // A known subscription skips the status fetch and decides at once from its isVip.
    if (subscription != null) {
        onSubscriptionStatus(fragmentActivity, isSubscriptionLoading, isNavigating, routeStack, navigationCounter, subscription.isVip)
        return
    }
    SubscriptionManager.fetchSubscriptionStatus { isVip ->
        onSubscriptionStatus(fragmentActivity, isSubscriptionLoading, isNavigating, routeStack, navigationCounter, isVip)
    }
}

/**
 * Logged out, this returns empty strings and isLoggedIn false, and forceRefresh is ignored. Logged
 * in, forceRefresh is passed to getUserSnapshot.
 */
fun buildAccountState(forceRefresh: Boolean): ShellUiState {
    val accountService = AppComposition.accountService
    val isLoggedIn = accountService.isLoggedIn()
    val userInfo = if (isLoggedIn) accountService.getUserSnapshot(forceRefresh) else null
    return ShellUiState(
        userInfo?.uid ?: "",
        userInfo?.nickname ?: "",
        userInfo?.avatarUrl ?: "",
        userInfo?.signature ?: "",
        isLoggedIn,
    )
}

/**
 * Matches two publish entries on path, allowGuideAuth and useBlurBackground only.
 */
fun isSamePublish(first: PublishOverlayEntry, second: PublishOverlayEntry): Boolean =
    first.path == second.path && first.allowGuideAuth == second.allowGuideAuth &&
        first.useBlurBackground == second.useBlurBackground

/**
 * Matches two web entries on url, displayMode, useBlurBackground and closeRefreshAction only, so
 * two entries that differ in other fields, such as sessionId, still count as the same page.
 */
fun isSameWebPage(first: WebOverlayEntry, second: WebOverlayEntry): Boolean =
    first.url == second.url && first.displayMode == second.displayMode &&
        first.useBlurBackground == second.useBlurBackground && first.closeRefreshAction == second.closeRefreshAction

// 将MainRouteTab转换为MainTab的扩展函数
fun MainRouteTab.toMainTab(): MainTab = when (this) {
    // Home opens Community; both Create and Workbench land on Creation.
    MainRouteTab.Home -> MainTab.Community
    MainRouteTab.Store -> MainTab.Store
    MainRouteTab.Create, MainRouteTab.Workbench -> MainTab.Creation
    MainRouteTab.Profile -> MainTab.Profile
}
