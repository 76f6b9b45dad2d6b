package com.renvozo.belrovio.business.main.navigation

import android.app.Activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.host.QuickCreationState
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.main.session.PendingHolder
import com.renvozo.belrovio.business.profile.sidebar.SidebarViewModel
import com.renvozo.belrovio.business.share.ShareCardHolder
import com.renvozo.belrovio.foundation.style.NewAppTheme

import app.account.AccountService

import kotlinx.coroutines.CoroutineScope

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
