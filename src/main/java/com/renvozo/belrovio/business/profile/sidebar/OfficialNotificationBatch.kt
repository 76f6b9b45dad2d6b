/*
 * Holds one loaded page of notifications and whether more remain.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

internal data class OfficialNotificationBatch(
    val notifications: List<UserNotification>,
    val hasMore: Boolean
)
