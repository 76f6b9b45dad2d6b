/*
 * Holds the string keys that account components use to pass values to each other, one constant per
 * key, so the writer and the reader spell each key the same way. The string values are what both
 * sides actually match on. Renaming a constant changes nothing at runtime, but changing a value
 * breaks any side that still uses the old string.
 */
package com.renvozo.library.account.constant

object AccountParcelableKey {
    /**
     * Several values do not follow their constant's name, such as "back_enabled" here and "UiMode"
     * below, so search other code by the string value.
     */
    const val KEY_CAN_GO_BACK = "back_enabled"
    const val KEY_DATA = "data"
    const val KEY_BIND_UI_MODE = "UiMode"
    const val KEY_PHONE = "phone"
    const val KEY_PHONE_CC = "phone_cc"
    const val KEY_ASSOC_UID = "assoc_uid"
    const val KEY_LOGIN_SESSION = "login_session"
    const val KEY_EDITABLE = "editable"
    const val KEY_MARGIN = "margin"
    const val KEY_TYPE = "type"
    const val KEY_PAGE = "page"
    const val KEY_RELOAD = "reload_web_view"
    const val KEY_ACCESS = "access"
    const val KEY_COUNTRY = "country"
    const val KEY_PROVINCE = "province"
    const val KEY_CITY = "city"
    const val KEY_ADDRESS = "address"
    const val KEY_PLACE = "place"
    const val KEY_AD_LOGIN_SESSION = "ad_login_session"
    const val KEY_CATEGORY = "category"
    const val KEY_CHINA_ONLY = "china_only"
    const val KEY_SCENE_TYPE = "scene_type"

    const val KEY_NEXT_INTENT = "next_intent"
    const val KEY_HANDLE_CODE = "handle_code"
    const val KEY_CLICK_CHECK_BOX = "click_check_box"
    const val KEY_CLICK_BLANK = "click_blank"
    /**
     * This value is mixed case, and string keys match case by case, so "click_agree" would not
     * find it.
     */
    const val KEY_CLICK_AGREE = "click_Agree"
    const val KEY_SHOW_KEYBOARD = "show_keyboard"
    const val KEY_EMAIL = "email"
    const val KEY_OPERATOR_NAME = "operatorName"

    const val KEY_ACCOUNT_NOTICE_CODE = "account_notice_code"

    const val KEY_FIRST_PAGE = "first_page"

    const val KEY_JS_SCRIPT = "js_script"

    const val KEY_BIZ_TOKEN = "biz_token"

    /**
     * The value starts with "bind_" even though the constant says login, and the same holds for
     * KEY_IS_VERIFY.
     */
    const val KEY_LOGIN_DATA = "bind_data"

    const val KEY_IS_VERIFY = "bind_is_verify"

    const val KEY_ZH_MODE = "zh_mode"

    const val KEY_IS_UNDER_REVIEW = "is_under_review"

    const val KEY_ONLY_SHOW_VIP = "only_show_vip"

    const val KEY_SHOW_UNBIND_OLD_PHONE = "show_unbind_old_phone"

    const val KEY_ASSOC_PHONE = "assoc_phone"

    const val KEY_ASSOC_PHONE_CC = "assoc_phone_cc"
}
