package com.renvozo.belrovio.business.community

/**
 * value holds the label text shown for each target.
 */
enum class UnlockUserTarget(val value: String) {
    USER("用户"),
    FOLLOW("关注"),
    UNFOLLOW("取消关注")
}
