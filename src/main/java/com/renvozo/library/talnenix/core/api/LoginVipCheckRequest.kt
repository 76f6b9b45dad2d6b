/*
 * Builds the membership check done at login. It sends the app id and four token strings from the
 * data, plus two fixed values: platform "3" and use_token_check "true".
 */
package com.renvozo.library.talnenix.core.api

import api.model.LoginVipCheckReqData

/**
 * 登录时校验会员状态
 */
class LoginVipCheckRequest(val loginVipParams: LoginVipCheckReqData) :
    SubRequest("/v2/user/login_vip_check.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(8)
        loginVipParams.run {
            map["app_id"] = app_id
            map["platform"] = "3"
            map["use_token_check"] = "true"
            // The four token keys are set unconditionally, whatever their values.
            map["auto_renew_tokens"] = autoRenewTokens
            map["non_renew_tokens"] = nonRenewTokens
            map["non_consume_tokens"] = nonConsumeTokens
            map["consume_tokens"] = consumeTokens
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_user_login_vip_check"
    }
}
