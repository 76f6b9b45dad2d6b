/*
 * Handles navigation events by resetting the app shell. Every event first resyncs the interaction
 * session and rebuilds uiState. Any event except Reset then clears post previews, selected posts
 * and search. Home, or a TabChanged that changed the tab key, closes the drawer, selects Community
 * and pops every tab stack and the root stack down to one entry. When logged in, every event
 * except Home also syncs the sidebar.
 */
package com.renvozo.belrovio.business.main

import app.account.AccountService
import app.account.LoginRequester
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import events.NavigationEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import com.renvozo.belrovio.foundation.web.WebController

class AppShellEventCollector(
    private val loginGate: LoginRequester,
    private val scope: CoroutineScope,
    private val tabBackStacks: Map<MainTab, NavBackStack<NavKey>>,
    private val rootBackStack: NavBackStack<NavKey>,
    private val accountService: AccountService,
    private val uiState: MutableState<ShellUiState>,
    private val selectedPostIds: MutableState<Set<String>>,
    private val searchActive: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
    private val drawerState: DrawerState,
    private val selectedTab: MutableState<MainTab>,
    private val webControllers: Map<String, WebController>,
) : FlowCollector<NavigationEvent> {

    override suspend fun emit(event: NavigationEvent) {
        // This is read before buildUserInfo replaces uiState, so a TabChanged can tell whether the
        // tab key really changed.
        val previousTabKey = uiState.value.tabKey
        synchronizeInteractionSession(
            accountService = accountService,
            scope = scope
        )
        uiState.value = buildUserInfo(false)

        if (event != NavigationEvent.Reset) {
            AppComposition.postPreviewStore.value.clear()
            selectedPostIds.value = emptySet()
            searchActive.value = false
            searchQuery.value = ""
        }

        val shouldGoHome = event == NavigationEvent.Home || (
            event == NavigationEvent.TabChanged && previousTabKey != uiState.value.tabKey
        )
        if (shouldGoHome) {
            if (event == NavigationEvent.Home) {
                loginGate.clearPendingNavigation()
            }
            // DrawerState.close suspends, so it runs in its own coroutine on scope and the stack
            // pops below do not wait for it.
            scope.launch { drawerState.close() }
            selectedTab.value = MainTab.Community
            tabBackStacks.values.forEach { backStack ->
                while (backStack.size > 1) {
                    backStack.removeLast()
                }
            }
            // Root entries are removed through popTopRoute with webControllers instead of plain
            // removeLast, and the loop stops once only the bottom entry is left.
            while (rootBackStack.size > 1) {
                popTopRoute(rootBackStack, webControllers)
            }
        }

        if (event != NavigationEvent.Home && accountService.isLoggedIn()) {
            SidebarRepository.syncSidebar()
        }
    }
}
