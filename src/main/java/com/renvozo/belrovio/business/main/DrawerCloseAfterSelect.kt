/*
 * Suspends until the drawer has finished animating closed.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.material3.DrawerState

/**
 * 收起抽屉。
 */
internal suspend fun drawerCloseAfterSelect(drawerState: DrawerState) {
    drawerState.close()
}
