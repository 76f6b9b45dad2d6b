package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

/**
 * Asks [runRestricted] for a creation login, then opens the purchased patterns page; [onAccepted]
 * runs only when that page was opened.
 */
class ForwardNavigationAction(
    private val runRestricted: Function2<Any?, Any?, Any?>,
    private val navigator: NavigationController,
    private val onAccepted: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        runRestricted(AppLoginTrigger.CREATION, MembershipGatedAction(navigator, onAccepted, 0))
    }
}
