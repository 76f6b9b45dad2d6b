/*
 * Wraps a click handler so that it first records an analytics event and then runs onClick. Kind 0
 * logs a personal-page click for the following button under ProfileAnalytics. Any other kind logs
 * a settings-page click for the about button under SelfProfileAnalytics.
 */
package com.renvozo.belrovio.business.profile.self

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.profile.SelfProfileButton

class SelfProfileButtonClickAction(
    val kind: Int,
    val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                AnalyticsTracker.track(
                    tag = "ProfileAnalytics",
                    eventName = "psersonal_page_button_click",
                    params = mapOf("button_name" to SelfProfileButton.FOLLOWING.value),
                )
                onClick()
            }
            else -> {
                AnalyticsTracker.track(
                    tag = "SelfProfileAnalytics",
                    eventName = "setting_page_click",
                    params = mapOf("button_name" to SettingButton.ABOUT.value),
                )
                onClick()
            }
        }
    }
}
