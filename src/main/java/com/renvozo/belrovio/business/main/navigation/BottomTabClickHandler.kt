/*
 * Handles a bottom-bar click as a generic (Any?) -> Any? function: it casts the argument to
 * MainTab, logs a bottom_guide_click analytics event naming the button, then hands every stored
 * dependency plus the tab to handleTabSelected.
 */
package com.renvozo.belrovio.business.main.navigation

import app.account.AccountService
import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.main.BottomGuideButton
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.host.QuickCreationState
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger

class BottomTabClickHandler(
    private val host: QuickCreationState,
    private val accountService: AccountService,
    private val onTabSelected: (AppLoginTrigger, () -> Unit) -> Unit,
    private val state: NavigationState,
    private val onDismiss: () -> Unit,
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        // Any argument that is not a MainTab throws ClassCastException here.
        val tab = p0 as MainTab
        // The event is logged before handleTabSelected runs, so it is recorded whatever that
        // handler then does.
        AnalyticsTracker.track(
            "MainAnalytics",
            "bottom_guide_click",
            mapOf(
                "button_name" to when (tab) {
                    // Exhaustive mapping from MainTab to BottomGuideButton, for example Messages
                    // to MESSAGE.
                    MainTab.Creation -> BottomGuideButton.CREATION
                    MainTab.Community -> BottomGuideButton.COMMUNITY
                    MainTab.Messages -> BottomGuideButton.MESSAGE
                    MainTab.Profile -> BottomGuideButton.PROFILE
                }.value,
            ),
        )
        handleTabSelected(host, accountService, onTabSelected, state, onDismiss, tab)
        // Unit is returned only to satisfy the Any? return type.
        return Unit
    }
}
