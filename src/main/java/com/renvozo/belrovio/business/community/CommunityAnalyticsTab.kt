/*
 * Community analytics tabs, each holding a Chinese label string as its value.
 */
package com.renvozo.belrovio.business.community

enum class CommunityAnalyticsTab(val value: String) {
    FOLLOWING("关注"),
    DISCOVER("发现"),
}
