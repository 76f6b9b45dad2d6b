/*
 * Closes the drawer, suspending until the close animation finishes.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.DrawerState

/**
 * 关闭抽屉。
 */
internal suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
