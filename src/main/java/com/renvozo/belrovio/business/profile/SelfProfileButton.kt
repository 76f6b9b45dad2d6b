/*
 * Fourteen constants, each with a Chinese label. POSTS, PUBLISHED, COLLECTIONS and LIKED reuse
 * ProfileContentTab's labels.
 */
package com.renvozo.belrovio.business.profile

internal enum class SelfProfileButton(val value: String) {
    DRAWER("侧边栏"),
    POINTS("积分按钮"),
    GENERATION_HISTORY("生成历史"),
    BEAN_WAREHOUSE("我的豆仓"),
    PROFILE("个人资料"),
    POSTS("帖子"),
    FOLLOWING("关注"),
    FOLLOWERS("粉丝"),
    VIEW_BENEFITS("查看权益"),
    SUBSCRIBE("立即开通"),
    PUBLISHED("已发布"),
    COLLECTIONS("收藏"),
    LIKED("赞过"),
    SHARE("分享");
}
