/*
 * File-private enum of notification load phases, usable only within this file.
 */
package com.renvozo.belrovio.business.profile.sidebar

private enum class NotificationLoadPhase {
    INITIAL,
    REFRESH,
    MORE
}
