/*
 * Labels are not unique: FOLLOW and FOLLOWING carry the same string.
 */
package com.renvozo.belrovio.business.profile

enum class VisitorProfileButton(val value: String) {
    SHARE("分享"),
    FOLLOW("关注"),
    UNFOLLOW("取消关注"),
    POSTS("笔记"),
    COLLECTIONS("收藏"),
    PATTERNS("图纸"),
    FOLLOWING("关注"),
    FOLLOWERS("粉丝");
}
