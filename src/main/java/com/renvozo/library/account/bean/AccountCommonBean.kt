/*
 * Carries the captcha_data map from a JSON response, which stays null when the field is absent.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

/**
 * 通用的AccountSDK返回JSON结果Bean
 */
class AccountCommonBean {

    @SerializedName("captcha_data")
    var captchaData: HashMap<String, String>? = null

}
