/*
 * Opens the community report page for a target behind a login check. Each call wraps the target,
 * its dismiss callback and the shared overlay state in a ReportOpenAction and hands it to
 * requireLogin with the REPORT trigger, together with the activity, login gate and account
 * service.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.business.report.model.CommunityReportTarget
import app.account.AccountService
import app.account.LoginRequester
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

internal class OpenReportAction(
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionEpoch: MutableIntState,
    private val activity: Activity?,
    private val loginGate: LoginRequester,
    private val accountService: AccountService,
) : (CommunityReportTarget, () -> Unit) -> Unit {
    /**
     * The ReportOpenAction is built before requireLogin runs, because Kotlin evaluates arguments
     * first, so it exists even when the login gate turns the user away. onDismiss is not called
     * here; it travels inside that action and can only take effect if the action is run.
     */
    override operator fun invoke(
        target: CommunityReportTarget,
        onDismiss: () -> Unit,
    ) {
        // The report page is opened only after the login gate lets the user through.
        requireLogin(
            activity = activity,
            loginGate = loginGate,
            accountService = accountService,
            trigger = AppLoginTrigger.REPORT,
            action = ReportOpenAction(
                target = target,
                onDismiss = onDismiss,
                overlayTransitionInProgress = overlayTransitionInProgress,
                overlayBackStack = overlayBackStack,
                overlayTransitionEpoch = overlayTransitionEpoch,
            ),
        )
    }
}
