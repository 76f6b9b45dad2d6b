/*
 * Four content tabs, each with a Chinese label in value.
 */
package com.renvozo.belrovio.business.profile

enum class ProfileContentTab(val value: String) {
    POSTS("帖子"),
    COLLECTIONS("收藏"),
    PUBLISHED("已发布"),
    LIKED("赞过");
}
