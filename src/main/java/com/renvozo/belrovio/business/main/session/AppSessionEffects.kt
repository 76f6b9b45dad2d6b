package com.renvozo.belrovio.business.main.session

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.compose.LocalLifecycleOwner
import account.AccountChangeEvent
import account.AccountManager
import app.account.AccountService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/** The flag that asks for a forced account refresh on the next resume (set when the profile editor opens). */
@Composable
fun rememberAppSessionResumeState(): PendingHolder = remember { PendingHolder(mutableStateOf(false)) }

/**
 * Follows the login state. Every change rebuilds the session's account. A login, or a switch to
 * another account (which leaves the login state true; the account manager announces it), runs [onLoggedIn];
 * a logout clears what belonged to the account, dismisses a pending login, closes the drawer,
 * returns the navigation to its root and clears the sidebar.
 */
@Composable
fun appAccountEffect(
    accountService: AccountService,
    viewModel: AppSessionViewModel,
    onLoggedIn: suspend () -> Unit,
    onClearAccountState: () -> Unit,
    onDismissLogin: () -> Unit,
    onCloseDrawer: () -> Unit,
    onResetNavigation: () -> Unit,
    onClearSidebar: suspend () -> Unit,
) {
    val latestOnLoggedIn = rememberUpdatedState(onLoggedIn)
    val latestOnLoggedOut = rememberUpdatedState(listOf(onClearAccountState, onDismissLogin, onCloseDrawer, onResetNavigation))
    val latestOnClearSidebar = rememberUpdatedState(onClearSidebar)
    LaunchedEffect(accountService, viewModel) {
        // The stores are pointed at the account of the start first (its sync takes a logged-out
        // state as well), as the older shell's AccountSyncCoroutine did; the session read the
        // current state when it was built, so then only changes are handled.
        latestOnLoggedIn.value()
        val switched = AccountManager.loginState.filter { it == AccountChangeEvent.AccountSwitched }.map { true }
        merge(accountService.loginState.drop(1), switched).collect { loggedIn ->
            viewModel.refreshAccount(forceRefresh = false)
            if (loggedIn) {
                latestOnLoggedIn.value()
            } else {
                latestOnLoggedOut.value.forEach { it() }
                latestOnClearSidebar.value()
            }
        }
    }
}

/**
 * On each resume: a pending forced refresh of the account, then, while logged in, the membership
 * and [onResumedLoggedIn] (the sidebar's refresh).
 */
@Composable
fun appSessionResumeEffect(
    accountService: AccountService,
    viewModel: AppSessionViewModel,
    pendingHolder: PendingHolder,
    scope: CoroutineScope,
    onResumedLoggedIn: suspend () -> Unit,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val latestOnResumed = rememberUpdatedState(onResumedLoggedIn)
    DisposableEffect(
        lifecycleOwner,
        pendingHolder,
        viewModel,
        accountService,
        scope,
        effect = SessionDisposableEffect(lifecycleOwner, pendingHolder, viewModel, accountService, scope) { latestOnResumed.value() },
    )
}
