/*
 * Wraps a click handler so that it first logs an analytics event and then runs onClick, with kind
 * choosing the event. Kind 0 logs the followers button and kind 1 the drawer button as
 * personal-page clicks under ProfileAnalytics. Any other value, such as 2 or -1, logs the rate
 * button as a settings-page click under SelfProfileAnalytics.
 */
package com.renvozo.belrovio.business.profile.self

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.profile.SelfProfileButton

class SelfProfileClickAction(
    val kind: Int,
    val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                AnalyticsTracker.track(
                    tag = "ProfileAnalytics",
                    eventName = "psersonal_page_button_click",
                    params = mapOf("button_name" to SelfProfileButton.FOLLOWERS.value),
                )
                onClick()
            }
            1 -> {
                AnalyticsTracker.track(
                    tag = "ProfileAnalytics",
                    eventName = "psersonal_page_button_click",
                    params = mapOf("button_name" to SelfProfileButton.DRAWER.value),
                )
                onClick()
            }
            else -> {
                AnalyticsTracker.track(
                    tag = "SelfProfileAnalytics",
                    eventName = "setting_page_click",
                    params = mapOf("button_name" to SettingButton.RATE.value),
                )
                onClick()
            }
        }
    }
}
