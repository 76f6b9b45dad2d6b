/*
 * Module-internal enum separating official notifications from interaction notifications for
 * presentation purposes.
 */
package com.renvozo.belrovio.business.profile.sidebar

internal enum class NotificationPresentation {
    OFFICIAL,
    INTERACTION
}
