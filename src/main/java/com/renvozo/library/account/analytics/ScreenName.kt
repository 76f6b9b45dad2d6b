/*
 * Lists account-center screens and pop-ups with the string reported for each. AccountAccessPage
 * sends this string under both screen_name and current_alert. Several constant names differ from
 * their strings, for example PRIVACY reports privacy_alert and AUTH_LOGIN reports scan, so match
 * event data by the string.
 */
package com.renvozo.library.account.analytics

/**
 * 账户中心本身弹窗事件中  昵称命名
 */

enum class ScreenName(val screenName: String) {

    RECENT("recent"),

    SSO("sso"),
    HISTORY("history"),
    PLATFORM("platform"),
    SMS("sms"),
    QUICK("quick"),
    PASSWORD("password"),
    PHONE_REGISTER("phone_register"), //手机号的注册方式

    EMAIL("email"),
    EMAIL_REGISTER("email_register"),
    SWITCH("switch"),
    QUICK_BIND("quick_bind"),
    SMS_BIND("sms_bind"),
    SMS_UNBIND("sms_unbind"),
    SMS_VERIFY_PHONE("sms_verify_phone"),//短信验证当前手机号
    SMS_CHANGE_PHONE("sms_change_phone"),//短信验证更换手机号

    PRIVACY("privacy_alert"),

    EMAIL_VERIFY("email_verify"),
    PHONE_VERIFY("phone_verify"),
    VERIFY_CODE_ALERT("verifycode_alert"),
    SMS_VERIFY("sms_verify"),
    QUIT_SMS_ALERT("quit_sms_alert"),


    //扫码登录
    AUTH_LOGIN("scan"),

    //单独隐私协议弹窗
    PRIVACY_GAIN_POWER_POP("gain_power_pop"),

    //云盘登录
    YunPanOnekeyLogin("yunpan_login_auth"),//一键登录授权
    YunPanSmsLogin("yunpan_sms_login_auth"),//短信登录授权
    YunPanOnekeyAuth("yunpan_auth"),//一键授权
    YunPanSmsAuth("yunpan_sms_auth") //短信授权
}
