/*
 * Opens a creation overlay whose destination is built asynchronously, and pushes it only if the
 * account that clicked is still the current one once the destination is ready. Failures are
 * logged, and the toast is shown only if that same account is still current. Coroutine
 * cancellation is rethrown rather than reported.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import app.account.AccountService
import java.util.concurrent.CancellationException
import logging.PugLogger
import toast.Toaster

/**
 * Returns null when logged out or when the id is blank, so comparing it with any clicked id fails.
 */
private fun currentAccountId(accountService: AccountService): String? {
    return accountService.getUserId().takeIf { accountId ->
        accountService.isLoggedIn() && accountId.isNotBlank()
    }
}

internal suspend fun launchCreationContent(
    activity: Activity?,
    createDestination: suspend () -> WebOverlayEntry,
    clickedAccountId: String,
    onStarted: () -> Unit,
    logAction: String,
    errorMessageRes: Int,
    accountService: AccountService,
    overlayBackStack: NavBackStack<NavKey>,
    overlayTransitionInProgress: MutableState<Boolean>,
    overlayTransitionEpoch: MutableIntState,
) {
    if (activity == null) return
    try {
        val entry = createDestination()
        if (currentAccountId(accountService) != clickedAccountId) return
        // onStarted runs only when pushRoute reports that the entry was actually pushed.
        if (pushRoute(overlayTransitionEpoch, overlayTransitionInProgress, overlayBackStack, entry)) {
            onStarted()
        }
    } catch (error: Throwable) {
        if (error is CancellationException) throw error
        PugLogger.error("AppShell", "[$logAction] 打开创作内容失败", error)
        if (currentAccountId(accountService) == clickedAccountId) {
            Toaster.show(errorMessageRes)
        }
    }
}
