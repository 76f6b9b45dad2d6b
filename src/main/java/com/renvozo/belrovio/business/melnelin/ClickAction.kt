package com.renvozo.belrovio.business.melnelin

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.profile.self.ProfileDrawerButton

// Mode 0 only forwards the click; any other mode also logs the "join community" side bar click.
class ClickAction(private val mode: Int, private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> onClick()
            else -> {
                val button = ProfileDrawerButton.JOIN_COMMUNITY
                // Tracking runs before onClick, so the event is already logged even if the
                // forwarded action throws.
                AnalyticsTracker.track(
                    "SelfProfileAnalytics",
                    "personal_side_bar_click",
                    mapOf("button_name" to button.value),
                )
                onClick()
            }
        }
    }
}
