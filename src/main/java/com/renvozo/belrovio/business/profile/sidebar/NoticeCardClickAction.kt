/*
 * Click callback that reports a notice card click to SidebarAnalytics with the notification's
 * trigger uid, and does nothing when the tab is null.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

internal class NoticeCardClickAction(
    private val tab: NoticeTab?,
    private val notification: UserNotification
) : () -> Unit {
    override fun invoke() {
        tab?.let { SidebarAnalytics.trackInteractionTabClick("notice_page_card_click", it, notification.triggerUid) }
    }
}
