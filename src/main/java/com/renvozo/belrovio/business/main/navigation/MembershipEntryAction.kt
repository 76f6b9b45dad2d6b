/*
 * A no-argument action with two meanings by kind. Kind 0 opens the membership entry for
 * SubscriptionPlans.subscriptionPlan1 through the coordinator; any other kind delivers target as a
 * MainQuickAction to the registered quick-action listener.
 */
package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.business.main.MainQuickAction
import com.renvozo.belrovio.business.main.MainQuickActionState
import pelnomex.SubscriptionPlans

class MembershipEntryAction(
    val target: Any?,
    val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> {
                val coordinator = target as AppMembershipCoordinator
                coordinator.openMembershipEntry(SubscriptionPlans.subscriptionPlan1)
            }
            else -> {
                val action = target as MainQuickAction
                val handler = MainQuickActionState.quickActionListener
                // Without a registered handler the action is kept until one is set.
                if (handler == null) {
                    // Assigning replaces any action stored earlier, so only the latest one waits
                    // for a listener.
                    MainQuickActionState.currentQuickAction = action
                } else {
                    handler.invoke(action)
                }
            }
        }
    }
}
