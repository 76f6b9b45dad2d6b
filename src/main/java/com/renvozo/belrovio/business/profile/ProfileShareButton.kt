/*
 * Five share choices, each with a Chinese label in value.
 */
package com.renvozo.belrovio.business.profile

internal enum class ProfileShareButton(val value: String) {
    COPY_CODE("复制分享码"),
    WECHAT("分享至微信"),
    RED_BOOK("分享至小红书"),
    DOUYIN("分享至抖音"),
    CLOSE("关闭");
}
