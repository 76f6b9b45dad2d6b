/*
 * Profile screens. Each one maps one to one onto the PageId constant of the same name, which is
 * read through pageId.
 */
package com.renvozo.belrovio.business.profile

import com.renvozo.belrovio.business.analytics.PageId

enum class ProfilePage(val pageId: PageId) {
    EDIT_PROFILE(PageId.EDIT_PROFILE),
    RELATIONSHIPS(PageId.RELATIONSHIPS),
    MESSAGES(PageId.MESSAGES),
    MESSAGE_DETAIL(PageId.MESSAGE_DETAIL),
    NOTIFICATIONS(PageId.NOTIFICATIONS),
    INVITE(PageId.INVITE),
    JOIN_COMMUNITY(PageId.JOIN_COMMUNITY),
    SETTINGS(PageId.SETTINGS),
}
