/*
 * Closes the drawer and waits for it to finish, and only then navigates to JoinCommunity through
 * the navigation controller.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.DrawerState
import com.renvozo.belrovio.business.main.JoinCommunity

/**
 * 关闭抽屉后导航到加入社区页。
 */
internal suspend fun closeDrawerAndOpenJoinCommunity(
    drawerState: DrawerState,
    appNavigator: NavigationController,
) {
    drawerState.close()
    appNavigator.navigate(JoinCommunity)
}
