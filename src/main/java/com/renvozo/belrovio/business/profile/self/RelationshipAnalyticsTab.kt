/*
 * Relationship list tabs for analytics, each with a display string.
 */
package com.renvozo.belrovio.business.profile.self

enum class RelationshipAnalyticsTab(val value: String) {
    FOLLOWING("关注"),
    FOLLOWERS("粉丝")
}
