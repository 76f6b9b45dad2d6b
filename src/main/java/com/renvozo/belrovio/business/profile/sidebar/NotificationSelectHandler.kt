/*
 * Builds a callback for each message that passes onSelected the message together with a deferred
 * analytics call. This way onSelected decides whether and when the click event is sent, using the
 * presentation and tab captured here.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

// 点击埋点作为回调交给 onSelected 执行。
internal fun NotificationSelectHandler(
    onSelected: (UserNotification, () -> Unit) -> Unit,
    presentation: NotificationPresentation,
    tab: NoticeTab?,
): (UserNotification) -> Unit {
    return { message ->
        onSelected(message) { NotificationCardClickAction(presentation, message, tab) }
    }
}
