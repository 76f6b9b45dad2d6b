/*
 * Post detail actions, with paired opposites such as FOLLOW and UNFOLLOW, each holding a Chinese
 * label value.
 */
package com.renvozo.belrovio.business.community

enum class PostDetailAction(val value: String) {
    AUTHOR("作者"),
    FOLLOW("关注"),
    UNFOLLOW("取消关注"),
    SHARE("分享"),
    REPORT("举报"),
    LIKE("点赞"),
    UNLIKE("取消点赞"),
    FAVORITE("收藏"),
    UNFAVORITE("取消收藏"),
    VIEW_PATTERN("查看图纸"),
    POINTS_UNLOCK("积分解锁"),
}
