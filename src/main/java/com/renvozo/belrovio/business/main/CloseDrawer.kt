/*
 * Suspends the caller until the drawer finishes closing.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
