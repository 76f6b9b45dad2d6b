/*
 * Binds the main shell to the signed-in account in one suspending call. It first points every
 * account-scoped store and repository at the current account id, then refreshes the sidebar if
 * logged in. After that it passes each login-state emission to an AccountEventHandler built from
 * the shell's back stacks, UI state holders, drawer and web controllers. Because the stores are
 * synced before collection starts, the handler always sees stores already bound to the starting
 * account. invoke does not return until that collection ends.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.foundation.web.WebController
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import app.account.AccountService
import app.account.LoginRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Synchronizes session stores with the current account, refreshes the sidebar when logged in,
 * then forwards account state changes to [AccountEventHandler].
 */
internal class AccountSyncCoroutine(
    private val accountService: AccountService,
    private val scope: CoroutineScope,
    private val loginGate: LoginRequester,
    private val backStacks: Map<MainTab, NavBackStack<NavKey>>,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val accountUiState: MutableState<ShellUiState>,
    private val readNotificationIds: MutableState<Set<String>>,
    private val showPublishPatternPicker: MutableState<Boolean>,
    private val publishPickerAccountId: MutableState<String?>,
    private val drawerState: DrawerState,
    private val selectedTab: MutableState<MainTab>,
    private val webControllers: Map<String, WebController>,
) {
    suspend operator fun invoke() {
        synchronizeInteractionSession(accountService, scope)
        // isLoggedIn is read again here, separately from the check inside the sync step.
        if (accountService.isLoggedIn()) AppComposition.sidebarRepository().refresh()
        // The handler gets the same scope used for the config load, and the call suspends here for
        // as long as loginState keeps being collected.
        accountService.loginState.collect(
            AccountEventHandler(
                loginGate, scope, backStacks, overlayBackStack, accountService, accountUiState, readNotificationIds,
                showPublishPatternPicker, publishPickerAccountId, drawerState,
                selectedTab, webControllers,
            ),
        )
    }

    /**
     * Points the account-scoped stores and repositories at the current account id
     * (null when logged out or the id is blank), then reloads the config when an
     * account is present.
     */
    private suspend fun synchronizeInteractionSession(accountService: AccountService, scope: CoroutineScope) {
        // For example, logged in with id "  " gives null, as does being logged out whatever
        // getUserId returns, so the stores never receive a blank id.
        val accountId = accountService.getUserId().takeIf { accountService.isLoggedIn() && it.isNotBlank() }
        AppComposition.authorProfileStore().setCurrentAccount(accountId)
        AppComposition.sessionStore().setAccountId(accountId)
        AppComposition.communityStore().setCurrentAccount(accountId)
        // These sync calls run one after another and are awaited, so all stores hold the same id
        // before any reload starts.
        AppComposition.creationRepository().sync(accountId)
        AppComposition.configRepository().sync(accountId)
        AppComposition.sidebarRepository().sync(accountId)
        // The load is launched rather than awaited, so invoke goes straight on to collecting login
        // state without waiting for the config.
        if (accountId != null) scope.launch { AppComposition.configRepository().load() }
    }
}
