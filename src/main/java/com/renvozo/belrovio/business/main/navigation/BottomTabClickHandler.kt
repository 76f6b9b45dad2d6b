package com.renvozo.belrovio.business.main.navigation

import app.account.AccountService
import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.main.BottomGuideButton
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.host.QuickCreationState

class BottomTabClickHandler(
    private val host: QuickCreationState,
    private val accountService: AccountService,
    private val onTabSelected: (Any?, Any?) -> Any?,
    private val state: NavigationState,
    private val onDismiss: () -> Unit,
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        // The argument must be a MainTab. Any other value throws ClassCastException.
        val tab = p0 as MainTab
        // The click is logged before handleTabSelected runs, so every tab tap is recorded whatever
        // happens next.
        val button = when (tab) {
            MainTab.Creation -> BottomGuideButton.CREATION
            MainTab.Community -> BottomGuideButton.COMMUNITY
            MainTab.Messages -> BottomGuideButton.MESSAGE
            MainTab.Profile -> BottomGuideButton.PROFILE
        }
        AnalyticsTracker.track("MainAnalytics", "bottom_guide_click",
                mapOf("button_name" to button.value))
        handleTabSelected(host, accountService, onTabSelected, state, onDismiss, tab)
        return Unit
    }
}
