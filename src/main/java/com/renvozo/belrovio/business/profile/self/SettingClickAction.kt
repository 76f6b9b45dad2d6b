/*
 * Wraps a settings click as a plain function so it can be passed as a callback. Only action type 0
 * first records a setting_page_click analytics event with the account-security label, then runs
 * the handler.
 */
package com.renvozo.belrovio.business.profile.self

import analytics.AnalyticsTracker

internal class SettingClickAction(
    private val actionType: Int,
    private val onClick: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        when (actionType) {
            SETTING_ACTION_ACCOUNT_SECURITY -> {
                AnalyticsTracker.track(
                    tag = "SelfProfileAnalytics",
                    eventName = "setting_page_click",
                    params = mapOf(
                        "button_name" to SettingButton.ACCOUNT_SECURITY.value,
                    ),
                )
                onClick!!.invoke()
            }

            else -> onClick?.invoke()
        }
    }

    private companion object {
        const val SETTING_ACTION_ACCOUNT_SECURITY = 0
    }
}
