/*
 * Lifecycle observer that acts only on ON_RESUME: it forces one account refresh if the pending
 * flag was set, then, while logged in, asks SubscriptionManager for membership and launches
 * onResumedLoggedIn in the given scope.
 */
package com.renvozo.belrovio.business.main.session

import app.account.AccountService
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ResumeObserver(
    private val pendingHolder: PendingHolder,
    private val viewModel: AppSessionViewModel,
    private val accountService: AccountService,
    private val scope: CoroutineScope,
    private val onResumedLoggedIn: suspend () -> Unit,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        if (event == Lifecycle.Event.ON_RESUME) {
            if (pendingHolder.pending.value) {
                // Cleared before the refresh, so each pending request causes one forced reload
                // even across repeated resumes.
                pendingHolder.pending.value = false
                viewModel.refreshAccount(forceRefresh = true)
            }
            // The membership refresh and onResumedLoggedIn run only while logged in.
            // onResumedLoggedIn runs in scope, outside the lifecycle callback.
            if (accountService.isLoggedIn()) {
                // The result reaches AppSessionViewModel through SubscriptionManager's state flow,
                // not through this call.
                SubscriptionManager.refreshMembership(null)
                scope.launch {
                    onResumedLoggedIn()
                }
            }
        }
    }
}
