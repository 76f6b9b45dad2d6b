package com.renvozo.library.account.abtesting

/**
 * AB 测试代码
 */
object AccountAbTestingCode {
    /**
     * 一键登录测试版本
     */
    const val QUICK_LOGIN_TEST = "quick_login_test"

    /**
     * 一键登录对照版本
     */
    const val QUICK_LOGIN_CONTRAST = "quick_login_contrast"

    /**
     * 协议弹框界面测试版本
     */
    const val PRIVACY_POLICY_UI_TEST = "privacy_policy_ui_test"

    /**
     * 协议弹框界面对照版本
     */
    const val PRIVACY_POLICY_UI_CONTRAST = "privacy_policy_ui_contrast"

}
