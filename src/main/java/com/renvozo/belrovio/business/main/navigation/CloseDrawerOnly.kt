/*
 * Closes the drawer with no further step; the drawer's login entry uses it.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.DrawerState

/**
 * 只关闭抽屉，不做其他跳转。
 */
internal suspend fun closeDrawerOnly(drawerState: DrawerState) {
    drawerState.close()
}
