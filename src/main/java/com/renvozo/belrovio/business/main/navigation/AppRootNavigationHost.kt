package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.runtime.Composable
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.host.QuickCreationState
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.main.session.PendingHolder
import com.renvozo.belrovio.business.profile.sidebar.NotificationIdState
import com.renvozo.belrovio.business.share.ShareCardHolder
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import app.account.AccountService
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.profile.sidebar.SidebarViewModel
import com.renvozo.belrovio.foundation.style.NewAppTheme

/**
 * 应用根导航宿主。
 *
 * 它负责拼装侧边抽屉和主内容区，并根据当前 Tab、登录态和引导状态控制抽屉手势。
 */
@Composable
fun AppRootNavigationHost(

    // 根导航状态，提供当前选中的 Tab 和抽屉状态。
    navigationState: NavigationState,

    // 依赖集合，用于定义组件运行所需的外部能力。
    dependencies: AppEntryDependencies,

    // 账号服务，用于判断登录态和打开资料页。
    accountService: AccountService,

    // 账号 UI 状态，其登录标记参与抽屉手势判断。
    accountState: AccountUiState,

    // 传给抽屉内容与主内容区的开关状态。
    isOpen: Boolean,

    // 会话流程标记，传给主内容区。
    sessionFlow: Boolean?,

    // 最近同步时间，传给主内容区。
    lastSyncTime: Long?,

    // 是否展示引导层；展示时禁用抽屉手势。
    showOnboarding: Boolean,

    // 创作导航状态，传给主内容区。
    creationNavigationState: CreationSourceState,

    // App 级创作协调器，提供发布选图相关动作。
    coordinator: AppCreationCoordinator,

    // 社区协调器，传给主内容区。
    communityCoordinator: PostActionCoordinator,

    // 会员协调器，供抽屉与主内容区使用。
    membershipCoordinator: AppMembershipCoordinator,

    // 应用导航器，用于从抽屉跳转到其他页面。
    appNavigator: NavigationController,

    // 会话恢复标记，从抽屉打开资料编辑时置为 true。
    sessionResumeState: PendingHolder,

    // 资料分享宿主，传给主内容区。
    profileShareHost: ShareCardHolder,

    // 快捷创作状态，记录入口边界并在切换 Tab 时收起。
    quickCreationState: QuickCreationState,

    // 协程作用域，用于在点击/回调时启动异步任务。
    scope: CoroutineScope,

    // 当前 Activity，可为空；为空时不打开资料编辑页。
    activity: Activity?,

    // 启动时间戳，传给主内容区。
    startTime: Long,

    // 侧边栏已读状态，传给主内容区。
    sidebarReadState: NotificationIdState,

    // 需要登录时先触发登录，再执行动作。
    runRestricted: (AppLoginTrigger, () -> Unit) -> Unit,

    // 执行浮层前进动作。
    runOverlayForwardAction: (() -> Unit) -> Unit,

    // 执行浮层后退动作。
    runOverlayBackAction: (() -> Unit) -> Unit,

    // 执行外部导航动作操作。
    runExternalNavigationAction: (() -> Unit) -> Unit,

    // 刷新账号信息。
    onRefreshAccount: () -> Unit,

    // 处理 Banner 路由。
    onBannerRoute: (String) -> Unit,

    // 主导航内容区。
    content: @Composable (() -> Unit),
) {

    // 当前选中的 Tab。
    val selectedTab = navigationState.selectedTabState.value
    // 根导航共享的抽屉状态。
    val drawerState = navigationState.drawerState
    /**
     * 只有“我的 Tab 且已登录且未处于引导期”时才允许边缘拉出抽屉；其他场景禁用手势。
     */
    val isDrawerGestureEnabled = selectedTab == MainTab.Profile && accountState.loggedIn &&
        !showOnboarding
    // Drawer content and main area share one drawerState, so drawer items close the same drawer
    // the main area opens. gesturesEnabled only blocks edge swipes; open() and close() through
    // drawerState still work.
    ModalNavigationDrawer(
        drawerContent = {
            AppRootNavigationContent(
                accountState = accountState,
                isOpen = isOpen,
                drawerState = drawerState,
                scope = scope,
                runRestricted = runRestricted,
                sessionResumeState = sessionResumeState,
                activity = activity,
                accountService = accountService,
                membershipCoordinator = membershipCoordinator,
                appNavigator = appNavigator,
            )
        },
        drawerState = drawerState,
        gesturesEnabled = isDrawerGestureEnabled,
        content = {
            AppRootNavigationHost(
                selectedTab = selectedTab,
                navigationState = navigationState,
                coordinator = coordinator,
                startTime = startTime,
                quickCreationState = quickCreationState,
                accountService = accountService,
                runRestricted = runRestricted,
                onRefreshAccount = onRefreshAccount,
                accountState = accountState,
                creationNavigationState = creationNavigationState,
                isOpen = isOpen,
                sessionFlow = sessionFlow,
                lastSyncTime = lastSyncTime,
                dependencies = dependencies,
                runOverlayForwardAction = runOverlayForwardAction,
                appNavigator = appNavigator,
                membershipCoordinator = membershipCoordinator,
                runExternalNavigationAction = runExternalNavigationAction,
                communityCoordinator = communityCoordinator,
                onBannerRoute = onBannerRoute,
                sidebarReadState = sidebarReadState,
                drawerState = drawerState,
                scope = scope,
                sessionResumeState = sessionResumeState,
                activity = activity,
                profileShareHost = profileShareHost,
                runOverlayBackAction = runOverlayBackAction,
                content = content,
            )
        },
    )
}

/**
 * Handles a bottom tab tap. Profile and Messages need a logged-in account; every other tab
 * switches immediately.
 */
fun handleTabSelected(
    state: QuickCreationState,
    account: AccountService,
    runRestricted: (AppLoginTrigger, () -> Unit) -> Unit,
    navigationState: NavigationState,
    onRefreshAccount: () -> Unit,
    tab: MainTab,
) {
    // 切换 Tab 前先收起快捷创作层；未登录时进入我的/消息 Tab 需先登录。
    state.hide()
    // Login is checked only for Profile and Messages. A logged-in user falls through to selectTab
    // directly.
    if ((tab == MainTab.Profile || tab == MainTab.Messages) && !account.isLoggedIn()) {
        // The trigger tells the login flow which tab asked: PROFILE for Profile, MESSAGE for
        // Messages.
        val loginTrigger = if (tab == MainTab.Profile) {
            AppLoginTrigger.PROFILE
        } else {
            AppLoginTrigger.MESSAGE
        }
        // The tab is not selected here. ProfileTabSelectAction carries the tab, refresh callback
        // and navigation state, and runs after login.
        runRestricted(
            loginTrigger,
            ProfileTabSelectAction(
                tab = tab,
                onRefreshAccount = onRefreshAccount,
                navigationState = navigationState,
            ),
        )
        // Returning leaves the current tab selected until the login flow runs the deferred action.
        return
    }
    // state.hide() already ran above, so quick creation is collapsed on every tab tap, gated or
    // not.
    navigationState.selectTab(tab)
}

/** 根 Scaffold（底栏 + tab 内容）与顶层 overlay 叠放在同一个全屏 Box 中。 */
@Composable
internal fun AppRootNavigationHost(
    selectedTab: MainTab,
    quickCreationState: QuickCreationState,
    accountService: AccountService,
    onNavigateRequest: (Any?, Any?) -> Unit,
    onCreateClick: () -> Unit,
    navigationState: NavigationState,
    creationCoordinator: AppCreationCoordinator,
    lastUsedAtMillis: Long,
    session: AccountUiState,
    creationSourceState: CreationSourceState,
    clipboardEnabled: Boolean?,
    pendingId: Long?,
    navigationController: NavigationController,
    onTabSelected: (MainTab) -> Unit,
    membershipState: MembershipState,
    membershipCoordinator: AppMembershipCoordinator,
    onClipboardPermissionResult: (Boolean) -> Unit,
    postActionCoordinator: PostActionCoordinator,
    onOverlayDismissRequest: (Long) -> Unit,
    sidebarViewModel: SidebarViewModel,
    sidebarCoroutineScope: CoroutineScope,
    drawerState: DrawerState,
    pendingHolder: PendingHolder,
    activity: Activity?,
    shareCardHolder: ShareCardHolder,
    onSidebarToggle: (Boolean) -> Unit,
    overlayContent: @Composable () -> Unit
) {
    // Overlays sit in the same full-size Box as the Scaffold instead of inside it. They therefore
    // cover the bottom bar as well as the tab content, and are not shifted by the Scaffold's inner
    // padding.
    Box(modifier = Modifier.fillMaxSize()) {
        // With only navigation-bar insets, innerPadding covers the bottom bar and the navigation
        // bar but not the status bar. Tab content has to handle the top inset itself.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = NewAppTheme.colors.background,
            contentColor = NewAppTheme.colors.card,
            contentWindowInsets = WindowInsets.navigationBars,
            bottomBar = {
                MainBottomNavigation(
                    selectedTab = selectedTab,
                    quickCreationState = quickCreationState,
                    accountService = accountService,
                    onNavigateRequest = onNavigateRequest,
                    onCreateClick = onCreateClick,
                    navigationState = navigationState,
                    creationCoordinator = creationCoordinator,
                    lastUsedAtMillis = lastUsedAtMillis
                )
            }
        ) { innerPadding ->
            AppRootNavigationContent(
                innerPadding = innerPadding,
                session = session,
                selectedTab = selectedTab,
                navigationState = navigationState,
                creationSourceState = creationSourceState,
                clipboardEnabled = clipboardEnabled,
                pendingId = pendingId,
                navigationController = navigationController,
                onTabSelected = onTabSelected,
                creationCoordinator = creationCoordinator,
                membershipState = membershipState,
                onNavigateRequest = onNavigateRequest,
                membershipCoordinator = membershipCoordinator,
                onClipboardPermissionResult = onClipboardPermissionResult,
                postActionCoordinator = postActionCoordinator,
                accountService = accountService,
                onOverlayDismissRequest = onOverlayDismissRequest,
                sidebarViewModel = sidebarViewModel,
                sidebarCoroutineScope = sidebarCoroutineScope,
                drawerState = drawerState,
                pendingHolder = pendingHolder,
                activity = activity,
                quickCreationState = quickCreationState,
                onCreateClick = onCreateClick,
                shareCardHolder = shareCardHolder,
                onSidebarToggle = onSidebarToggle
            )
        }

        // This must stay the last child. Box draws later children on top, so overlays render above
        // the Scaffold and get touches first.
        overlayContent()
    }
}
