package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.business.main.CommunityRoot
import com.renvozo.belrovio.business.main.CreationRoot
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.MessageRoot
import com.renvozo.belrovio.business.main.MainOverlayRoot
import com.renvozo.belrovio.business.main.ProfileRoot
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The main shell's navigation: [initialTab] selected, each tab's back stack starting at its root,
 * an overlay stack holding only its root, the drawer closed.
 */
@Composable
internal fun rememberAppShellState(initialTab: MainTab): NavigationState {
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    return remember(drawerState) {
        NavigationState(
            mutableStateOf(initialTab),
            // One buffered slot a tab, so a re-tap is never lost while the tab is busy.
            MainTab.entries.associateWith { MutableSharedFlow<Unit>(extraBufferCapacity = 1) },
            linkedMapOf(
                MainTab.Creation to NavBackStack<NavKey>(CreationRoot),
                MainTab.Community to NavBackStack<NavKey>(CommunityRoot),
                MainTab.Messages to NavBackStack<NavKey>(MessageRoot),
                MainTab.Profile to NavBackStack<NavKey>(ProfileRoot),
            ),
            NavBackStack(MainOverlayRoot),
            drawerState,
            mutableStateOf(false),
            mutableStateOf(false),
        )
    }
}

/** Whether the selected tab's back stack holds more than its root. */
internal fun NavigationState.hasTabHistory(): Boolean =
    (overlayCache[selectedTabState.value]?.size ?: 0) > 1
