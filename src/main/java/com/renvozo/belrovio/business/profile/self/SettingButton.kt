/*
 * Settings-page buttons; each carries a label string that is sent as an analytics parameter.
 */
package com.renvozo.belrovio.business.profile.self

internal enum class SettingButton(val value: String) {
    ACCOUNT_SECURITY("账户与安全"),
    ABOUT("关于Pixtodot"),
    SYSTEM_PERMISSIONS("系统权限管理"),
    RATE("给我们评分"),
    CONTACT("联系我们"),
    TERMS("Pixtodot服务条款")
}
