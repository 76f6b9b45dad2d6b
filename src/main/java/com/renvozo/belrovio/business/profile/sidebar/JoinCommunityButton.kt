/*
 * Pairs four save and share button constants with Chinese label strings.
 */
package com.renvozo.belrovio.business.profile.sidebar

enum class JoinCommunityButton(val value: String) {
    SAVE_WECHAT("保存微信二维码"),
    SAVE_QQ("保存QQ二维码"),
    SHARE_WECHAT("分享至微信"),
    SHARE_QQ("分享至QQ"),
}
