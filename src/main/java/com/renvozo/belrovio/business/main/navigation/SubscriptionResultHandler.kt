package com.renvozo.belrovio.business.main.navigation

import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.foundation.service.subscription.MembershipState
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import app.toast.ToastHelper

/**
 * One class serves two callbacks chosen by kind. Primary, secondary and tertiary must hold the
 * types cast for that kind, or invoke throws ClassCastException.
 */
class SubscriptionResultHandler(
    val primary: Any?,
    val kind: Int,
    val secondary: Any?,
    val tertiary: Any?,
) : Function1<Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val coordinator = primary as AppMembershipCoordinator
                val analyticsContext = secondary as SubscriptionAnalyticsContext
                val activity = tertiary as FragmentActivity
                when (value as MembershipState) {
                    MembershipState.Active -> coordinator.handleMembershipStatus(analyticsContext, activity, true)
                    MembershipState.Inactive -> coordinator.handleMembershipStatus(analyticsContext, activity, false)
                    MembershipState.LoadFailed -> {
                        // On a failed load the in-progress flag is cleared here so a later check
                        // can start. Active and Inactive go through handleMembershipStatus
                        // instead.
                        coordinator.statusCheckInProgress.set(false)
                        ToastHelper.show(R.string.subscription_status_load_failed)
                    }
                }
            }
            else -> {
                val runForwardAction = primary as Function1<Function0<Unit>, Unit>
                val creationSource = secondary as CreationSourceState
                val creationCoordinator = tertiary as AppCreationCoordinator
                val onAccepted = value as Function0<Unit>
                // Any kind other than 0 wraps onAccepted in a LoginTriggerAction of kind 2 and
                // hands it to runForwardAction.
                runForwardAction.invoke(LoginTriggerAction(creationSource, 2, creationCoordinator, onAccepted) as () -> Unit)
            }
        }
    }
}
