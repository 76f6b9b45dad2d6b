/*
 * Builds the app's root screen: a modal drawer wrapping a full-screen box, where a Scaffold
 * holding the bottom bar and the tab content sits under a top-level overlay. The public host reads
 * the selected tab and drawer state from NavigationState and decides whether swipes may open the
 * drawer. It hands the same drawer state and scope to the drawer content, so each drawer entry can
 * close that drawer before acting. Bottom-bar taps go through a click handler that shares its
 * inputs with handleTabSelected, and the centre entry opens quick creation and writes its layout
 * bounds back into QuickCreationState.
 */
package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.renvozo.belrovio.business.main.MainBottomBar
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
import com.renvozo.belrovio.business.profile.self.ProfileDrawer
import com.renvozo.belrovio.foundation.style.NewAppTheme
import kotlinx.coroutines.launch
import pelnomex.SubscriptionPlans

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
    dependencies: NavigationDependencies,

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
    appNavigator: BackStackNavigator,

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

    // 消息未读数，底栏消息 Tab 的角标。
    unreadCount: Long,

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
    // The drawer content and the drawer share one drawerState, so the drawer entries' close()
    // calls act on this same drawer. gesturesEnabled only controls swiping: with it false, calls
    // on drawerState can still open or close the drawer.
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
                quickCreationState = quickCreationState,
                accountService = accountService,
                runRestricted = runRestricted,
                navigationState = navigationState,
                creationCoordinator = coordinator,
                messageCount = unreadCount,
                onRefreshAccount = onRefreshAccount,
                overlayContent = content,
                tabContent = AppRootNavigationContent(
                    accountState,
                    selectedTab,
                    navigationState,
                    creationNavigationState,
                    sessionFlow,
                    lastSyncTime,
                    dependencies,
                    runOverlayForwardAction,
                    coordinator,
                    appNavigator,
                    runRestricted,
                    membershipCoordinator,
                    runExternalNavigationAction,
                    communityCoordinator,
                    accountService,
                    onBannerRoute,
                    sidebarReadState,
                    scope,
                    drawerState,
                    sessionResumeState,
                    activity,
                    quickCreationState,
                    onRefreshAccount,
                    profileShareHost,
                    runOverlayBackAction,
                ),
            )
        },
    )
}

/**
 * Tab-tap logic. It always hides quick creation first. For a logged-out user on Messages, it
 * hides, picks the MESSAGE trigger, hands a deferred action to runRestricted and returns without
 * selecting. When logged in, or for any tab other than Profile and Messages, it selects the tab at
 * once.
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
    // Login is only checked for Profile and Messages; every other tab skips straight to selectTab.
    if ((tab == MainTab.Profile || tab == MainTab.Messages) && !account.isLoggedIn()) {
        // The else branch can only be Messages here, because the enclosing condition admits just
        // these two tabs.
        val loginTrigger = if (tab == MainTab.Profile) {
            AppLoginTrigger.PROFILE
        } else {
            AppLoginTrigger.MESSAGE
        }
        // This function does not select the tab itself on this path. Any switch is left to the
        // action built from the tab, the refresh callback and the navigation state, which
        // runRestricted receives.
        runRestricted(
            loginTrigger,
            ProfileTabSelectAction(tab, onRefreshAccount, navigationState) as () -> Unit,
        )
        // Returning here keeps selectTab from running before the login flow has been offered.
        return
    }
    // Reached by a logged-in user for any tab, and by a logged-out user for tabs other than
    // Profile and Messages.
    navigationState.selectTab(tab)
}

/** 根 Scaffold（底栏 + tab 内容）与顶层 overlay 叠放在同一个全屏 Box 中。 */
@Composable
internal fun AppRootNavigationHost(
    selectedTab: MainTab,
    quickCreationState: QuickCreationState,
    accountService: AccountService,
    runRestricted: (AppLoginTrigger, () -> Unit) -> Unit,
    navigationState: NavigationState,
    creationCoordinator: AppCreationCoordinator,
    messageCount: Long,
    onRefreshAccount: () -> Unit,
    tabContent: AppRootNavigationContent,
    overlayContent: @Composable () -> Unit
) {
    // Children of a Box are drawn in order, so the overlay added after the Scaffold is drawn above
    // both the tab content and the bottom bar.
    Box(modifier = Modifier.fillMaxSize()) {
        // With navigationBars as content insets, the innerPadding handed to tabContent covers the
        // bottom bar and the system navigation bar. Tab content must apply it to avoid being drawn
        // underneath them.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = NewAppTheme.colors.backgroundPrimary,
            contentColor = NewAppTheme.colors.contentPrimary,
            contentWindowInsets = WindowInsets.navigationBars,
            bottomBar = {
                MainBottomNavigation(
                    selectedTab,
                    quickCreationState,
                    accountService,
                    runRestricted,
                    onRefreshAccount,
                    navigationState,
                    creationCoordinator,
                    messageCount,
                )
            }
        ) { innerPadding ->
            tabContent(innerPadding)
        }

        // Drawn last so that it is drawn on top of the Scaffold.
        overlayContent()
    }
}

/**
 * The bottom bar for [selectedTab]: a tab tap goes through [handleTabSelected], the centre entry
 * opens quick creation and reports its bounds for the menu.
 */
@Composable
private fun MainBottomNavigation(
    selectedTab: MainTab,
    quickCreationState: QuickCreationState,
    accountService: AccountService,
    runRestricted: (AppLoginTrigger, () -> Unit) -> Unit,
    onRefreshAccount: () -> Unit,
    navigationState: NavigationState,
    creationCoordinator: AppCreationCoordinator,
    messageCount: Long,
) {
    // Keyed on all five captured inputs, so a new handler is built whenever one changes and never
    // keeps stale references; otherwise the same instance survives recomposition.
    val handleTabSelected = remember(quickCreationState, accountService, runRestricted, onRefreshAccount, navigationState) {
        BottomTabClickHandler(quickCreationState, accountService, runRestricted, navigationState, onRefreshAccount)
    }
    // Keyed on quickCreationState so that the click lambda keeps the same instance across
    // recompositions.
    val onCenterClick = remember(quickCreationState) { { quickCreationState.open() } }
    // The bar receives the inverse of the rendering flag, so it is false while the menu renders.
    val showBadge = !quickCreationState.renderingState.value
    // Gives the bar a callback that writes each laid-out Rect of the centre entry into
    // quickCreationState.updateBounds.
    val onCenterBounds = remember(quickCreationState) { QuickCreationBoundsUpdater(quickCreationState) }
    // MainTab.entries passes every tab in enum declaration order. Each tap is forwarded to the
    // remembered handler.
    MainBottomBar(MainTab.entries, selectedTab, { tab -> handleTabSelected(tab) }, onCenterClick, showBadge, messageCount, onCenterBounds)
}

/** The root drawer: the profile drawer, whose entries close the drawer before they act. */
@Composable
private fun AppRootNavigationContent(
    accountState: AccountUiState,
    isOpen: Boolean,
    drawerState: DrawerState,
    scope: CoroutineScope,
    runRestricted: (AppLoginTrigger, () -> Unit) -> Unit,
    sessionResumeState: PendingHolder,
    activity: Activity?,
    accountService: AccountService,
    membershipCoordinator: AppMembershipCoordinator,
    appNavigator: NavigationController,
) {
    // Each drawer entry launches its drawer close in scope. Login and points start the close and
    // then run their action immediately, without waiting for the close animation. Profile,
    // settings, invite and community run inside the launched coroutine, so their navigation starts
    // only after close() has returned.
    ProfileDrawer(
        drawerState,
        accountState,
        isOpen,
        onLogin = {
            scope.launch { closeDrawerOnly(drawerState) }
            runRestricted(AppLoginTrigger.PROFILE) {}
        },
        onOpenProfile = { scope.launch { closeDrawerAndOpenProfileEdit(drawerState, sessionResumeState, activity, accountService) } },
        onOpenPoints = {
            scope.launch { closeDrawer(drawerState) }
            membershipCoordinator.openPointsCenter(SubscriptionPlans.subscriptionPlan10)
        },
        onOpenSettings = { scope.launch { closeDrawerAndOpenProfileSettings(drawerState, appNavigator) } },
        onOpenInvite = { scope.launch { closeDrawerAndOpenInviteCenter(drawerState, appNavigator) } },
        onOpenCommunity = { scope.launch { closeDrawerAndOpenJoinCommunity(drawerState, appNavigator) } },
    )
}
