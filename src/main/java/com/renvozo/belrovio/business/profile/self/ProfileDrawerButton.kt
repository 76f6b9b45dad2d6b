/*
 * Drawer buttons, each pairing a constant with its display string.
 */
package com.renvozo.belrovio.business.profile.self

enum class ProfileDrawerButton(val value: String) {
    POINTS("积分中心"),
    SETTINGS("设置"),
    INVITE("邀请码"),
    JOIN_COMMUNITY("加入Pixtodot社区")
}
