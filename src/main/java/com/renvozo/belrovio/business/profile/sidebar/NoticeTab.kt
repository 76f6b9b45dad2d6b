/*
 * Enumerates the notice tabs, each carrying a fixed display string in value.
 */
package com.renvozo.belrovio.business.profile.sidebar

enum class NoticeTab(val value: String) {
    LIKES("赞与收藏"),
    FOLLOWS("关注"),
    UNLOCKS("解锁")
}
