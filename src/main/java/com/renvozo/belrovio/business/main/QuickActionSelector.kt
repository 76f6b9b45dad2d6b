/*
 * Turns each selected main quick action into a QuickActionCommand and hands it to the overlay
 * forward-action runner rather than running it directly.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import androidx.compose.runtime.MutableState
import app.account.AccountService
import app.account.LoginRequester

/**
 * Serves as a plain (MainQuickAction) -> Unit callback, holding the shared state and services each
 * command needs.
 */
private class QuickActionSelector(
    private val runOverlayForwardAction: (() -> Unit) -> Unit,
    private val quickActionConsumed: MutableState<Boolean>,
    private val showQuickActions: MutableState<Boolean>,
    private val activity: Activity?,
    private val loginGate: LoginRequester,
    private val accountService: AccountService
) : (MainQuickAction) -> Unit {
    override fun invoke(action: MainQuickAction) {
        // A new command is built on every call, so it carries the action just chosen.
        runOverlayForwardAction(
            QuickActionCommand(
                action = action,
                quickActionConsumed = quickActionConsumed,
                showQuickActions = showQuickActions,
                activity = activity,
                loginGate = loginGate,
                accountService = accountService
            )
        )
    }
}
