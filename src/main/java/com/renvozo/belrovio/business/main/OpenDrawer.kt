/*
 * Suspends the caller while the Material 3 drawer animates to its open state.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.material3.DrawerState

/**
 * Opens the drawer.
 */
private suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
