/*
 * Exposes the UserNotification id getter as a reusable function value.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.UserNotification

internal val userNotificationId = UserNotification::id
