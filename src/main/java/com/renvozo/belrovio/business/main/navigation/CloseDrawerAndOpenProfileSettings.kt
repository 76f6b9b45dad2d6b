/*
 * Closes the drawer and waits for it to finish, and only then navigates to ProfileSettings through
 * the navigation controller.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.DrawerState
import com.renvozo.belrovio.business.main.ProfileSettings

/**
 * 关闭抽屉后导航到资料设置页。
 */
internal suspend fun closeDrawerAndOpenProfileSettings(
    drawerState: DrawerState,
    appNavigator: NavigationController,
) {
    drawerState.close()
    appNavigator.navigate(ProfileSettings)
}
