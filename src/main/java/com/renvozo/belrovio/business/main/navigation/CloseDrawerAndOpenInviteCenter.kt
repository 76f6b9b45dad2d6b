/*
 * Closes the drawer and waits for it to finish, and only then navigates to InviteCenter through
 * the navigation controller.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.DrawerState
import com.renvozo.belrovio.business.main.InviteCenter

/**
 * 关闭抽屉后导航到邀请中心。
 */
internal suspend fun closeDrawerAndOpenInviteCenter(
    drawerState: DrawerState,
    appNavigator: NavigationController,
) {
    drawerState.close()
    appNavigator.navigate(InviteCenter)
}
