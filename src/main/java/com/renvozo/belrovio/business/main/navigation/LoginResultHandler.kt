/*
 * Passes a login callback's result to a suspended caller by resuming its continuation with a
 * Boolean.
 */
package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.foundation.service.model.LoginResult
import kotlinx.coroutines.CancellableContinuation

class LoginResultHandler(
    private val continuation: CancellableContinuation<Boolean>,
    private val coordinator: AppCreationCoordinator,
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        val result = p0 as LoginResult
        // Resuming a CancellableContinuation that is no longer active throws
        // IllegalStateException, so a cancelled or already resumed caller is skipped.
        if (continuation.isActive) {
            // The caller gets true only when the result is Success and the account also reports
            // logged in; Success while isLoggedIn() is false gives false.
            continuation.resumeWith(Result.success(result == LoginResult.Success && coordinator.accountService.isLoggedIn()))
        }
        return Unit
    }
}
