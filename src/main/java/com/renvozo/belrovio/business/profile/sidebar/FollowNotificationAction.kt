/*
 * Lists two constants, FOLLOW_BACK and FOLLOWING, with no extra data.
 */
package com.renvozo.belrovio.business.profile.sidebar

internal enum class FollowNotificationAction {
    FOLLOW_BACK,
    FOLLOWING,
}
