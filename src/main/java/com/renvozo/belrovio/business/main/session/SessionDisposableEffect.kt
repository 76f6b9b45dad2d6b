/*
 * Serves as the body of a Compose DisposableEffect: each run registers a new ResumeObserver on the
 * lifecycle owner and removes that same observer when the effect is disposed, so a restarted
 * effect does not stack observers.
 */
package com.renvozo.belrovio.business.main.session

import app.account.AccountService
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope

class SessionDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val pendingHolder: PendingHolder,
    private val viewModel: AppSessionViewModel,
    private val accountService: AccountService,
    private val scope: CoroutineScope,
    private val onResumedLoggedIn: suspend () -> Unit,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override operator fun invoke(
        effectScope: DisposableEffectScope,
    ): DisposableEffectResult {
        val observer = ResumeObserver(
            pendingHolder = pendingHolder,
            viewModel = viewModel,
            accountService = accountService,
            scope = scope,
            onResumedLoggedIn = onResumedLoggedIn,
        )
        // If the lifecycle is already resumed, adding the observer dispatches ON_RESUME at once,
        // so the resume work can run right away.
        lifecycleOwner.lifecycle.addObserver(observer)
        return effectScope.onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
