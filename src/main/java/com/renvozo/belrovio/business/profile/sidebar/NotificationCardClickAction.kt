/*
 * Sends the click analytics event for a notification card. Official cards log the message id, and
 * other cards log the tab and target id. A non-official card with a null tab sends nothing.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

// 上报卡片点击埋点。
internal fun NotificationCardClickAction(
    presentation: NotificationPresentation,
    message: UserNotification,
    tab: NoticeTab?,
) {
    if (presentation == NotificationPresentation.OFFICIAL) {
        SidebarAnalytics.trackOfficialMessageClick("msg_page_card_click", message.id)
    } else if (tab != null) {
        SidebarAnalytics.trackInteractionTabClick("notice_page_card_click", tab, message.targetId)
    }
}
