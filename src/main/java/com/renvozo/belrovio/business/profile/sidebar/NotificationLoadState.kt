/*
 * Models a sidebar notification load as either a failure marker or a page of notifications
 * together with a flag for whether more can be fetched.
 */
package com.renvozo.belrovio.business.profile.sidebar

import dravozo.SidebarNotification

interface NotificationLoadState {
    /**
     * Singleton: equals accepts any Failure, and the fixed hash keeps equal values hashing the
     * same.
     */
    object Failure : NotificationLoadState {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Failure) {
                return false
            }
            return true
        }

        override fun hashCode(): Int = 1310763653

        override fun toString(): String = "Failure"
    }

    /**
     * Data class, so two results with equal lists and flags compare equal.
     */
    data class Success(
        val notifications: List<SidebarNotification>,
        val hasMore: Boolean
    ) : NotificationLoadState
}
