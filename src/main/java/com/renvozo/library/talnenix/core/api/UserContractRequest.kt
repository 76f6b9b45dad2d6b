/*
 * Builds the query for whether the user has a contract. It fills in a default account when none is
 * given and picks account_type and platform from config and the data.
 */
package com.renvozo.library.talnenix.core.api


import android.text.TextUtils
import api.model.UserContractRequestData
import subscription.config.TalneNixConfig

/**
 * 查询用户是否签约
 */
class UserContractRequest(val contractParams: UserContractRequestData) :
    SubRequest("/v2/sub/user/contract.json") {

    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(8)
        contractParams.run {
            map["app_id"] = appId.toString()
            // A blank accountId, including whitespace only, is replaced by
            // DefaultAccount.getAccountId().
            if (accountId.isBlank()) {
                map["account_id"] = DefaultAccount.getAccountId()
            } else {
                map["account_id"] = accountId
            }
            // The value is "2" only in the sandbox when not in test mode. Production and sandbox
            // test mode both give "1".
            map["account_type"] = if (TalneNixConfig.isSandboxEnv() && !TalneNixConfig.isTestMode) {
                "2"
            } else {
                "1"
            }
            // Only platform 1 maps to "1"; every other value, including 0, maps to "3".
            map["platform"] = if (platform == 1) "1" else "3"
            // Null and empty googleId both leave the key out.
            if (!TextUtils.isEmpty(googleId)) {
                map["google_id"] = googleId!!
            }
        }

        return map
    }

    override fun getEventName(): String {
        return "talnenix_user_contract"
    }
}
