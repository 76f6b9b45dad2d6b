/*
 * Opens the drawer, suspending until the open animation finishes.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.DrawerState

/**
 * 打开抽屉。
 */
internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
