/*
 * Sends one analytics event, invite_page_confirm_show, under SidebarAnalytics with a null third
 * argument.
 */
package com.renvozo.belrovio.business.profile.sidebar

import analytics.AnalyticsTracker

/**
 * 上报邀请页确认展示事件
 */
class ConfirmInvitePageShowAction {
    suspend operator fun invoke() {
        AnalyticsTracker.track("SidebarAnalytics", "invite_page_confirm_show", null)
    }
}
