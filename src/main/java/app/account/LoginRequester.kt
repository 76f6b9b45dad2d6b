/*
 * Gates an action behind authentication with at most one outstanding login. requireAuth runs the
 * action at once when authenticated. Otherwise it stores both callbacks under a fresh id and
 * starts a login whose result comes back through onLoginResult. Results with a stale id, such as
 * after dismiss or a repeated result, are ignored.
 */
package app.account

import com.renvozo.belrovio.foundation.service.model.LoginResult

class LoginRequester(
    private val isAuthenticated: () -> Boolean,
) {
    private var requestCounter = 0L
    private var pendingRequestId: Long? = null
    private var pendingOnAuthenticated: (() -> Unit)? = null
    private var pendingOnFailure: (() -> Unit)? = null

    fun onLoginResult(requestId: Long, result: LoginResult) {
        if (pendingRequestId != requestId) return

        val pendingAuthenticated = pendingOnAuthenticated
        val pendingFailure = pendingOnFailure
        // State is cleared before invoking, so a callback may safely start a new requireAuth.
        pendingRequestId = null
        pendingOnAuthenticated = null
        pendingOnFailure = null

        // A Success result counts only if isAuthenticated() also agrees. Otherwise onFailure runs,
        // if one was given.
        if (result == LoginResult.Success && isAuthenticated()) {
            pendingAuthenticated?.invoke()
        } else {
            pendingFailure?.invoke()
        }
    }

    fun requireAuth(
        onAuthenticated: () -> Unit,
        onFailure: (() -> Unit)?,
        requestLogin: ((LoginResult) -> Unit) -> Unit,
    ): Boolean {
        if (isAuthenticated()) {
            onAuthenticated()
            return true
        }

        // While a request is pending, a second caller gets false and its callbacks never run.
        if (pendingRequestId != null) return false

        val requestId = ++requestCounter
        pendingRequestId = requestId
        pendingOnAuthenticated = onAuthenticated
        pendingOnFailure = onFailure
        try {
            requestLogin { result -> onLoginResult(requestId, result) }
        } catch (e: Throwable) {
            // A throwing requestLogin is reported as Failure and still returns true.
            onLoginResult(requestId, LoginResult.Failure)
        }
        return true
    }

    /** Drops the pending login request; neither of its callbacks runs. */
    fun dismiss() {
        pendingRequestId = null
        pendingOnAuthenticated = null
        pendingOnFailure = null
    }
}
