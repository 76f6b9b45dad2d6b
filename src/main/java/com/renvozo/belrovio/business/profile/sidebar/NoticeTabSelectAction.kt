/*
 * Adapts a two-argument selection callback into a one-argument one, passing the chosen
 * notification with a NoticeCardClickAction for the same tab.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

private class NoticeTabSelectAction(
    private val onSelected: (UserNotification, () -> Unit) -> Unit,
    private val tab: NoticeTab?
) : (UserNotification) -> Unit {
    override fun invoke(selected: UserNotification) {
        onSelected(selected, NoticeCardClickAction(tab, selected))
    }
}
