/*
 * Ties each official notification kind to a NotificationCategory, a title string resource and an
 * automation name. The resolver maps categories back to kinds, but not as a plain inverse: the
 * SYSTEM kind stores INBOX, yet both SYSTEM and INBOX categories resolve to it.
 */
package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory

enum class OfficialNotificationKind(
    val category: NotificationCategory,
    val titleRes: Int,
    val automationName: String
) {
    SYSTEM(
        category = NotificationCategory.INBOX,
        titleRes = R.string.sidebar_notification_system,
        automationName = "system"
    ),
    TAKEDOWN(
        category = NotificationCategory.TAKEDOWN,
        titleRes = R.string.sidebar_notification_takedown,
        automationName = "takedown"
    ),
    ACTIVITY(
        category = NotificationCategory.ACTIVITY,
        titleRes = R.string.sidebar_notification_activity,
        automationName = "activity"
    );

    companion object CategoryResolver {
        // SYSTEM 与 INBOX 两种分类都归为系统通知；其余未列出的分类返回 null。
        fun fromCategory(category: NotificationCategory): OfficialNotificationKind? {
            // A constant added to the enum cannot be resolved until it is also listed in this
            // when, because the mapping is written out by hand.
            return when (category) {
                NotificationCategory.SYSTEM,
                NotificationCategory.INBOX -> SYSTEM
                NotificationCategory.TAKEDOWN -> TAKEDOWN
                NotificationCategory.ACTIVITY -> ACTIVITY
                else -> null
            }
        }
    }
}
