/*
 * Queries the valid contract for one app and account and sends the account pair with a platform
 * from params. platform is "1" only when params.platform is 1, otherwise "3". isIabEnabled
 * resolves the account with the same blank-id fallback and hands it to isValidAccount.
 */
package com.renvozo.library.talnenix.core.api


import api.model.GetValidContractReqData
import subscription.config.TalneNixConfig
import java.util.HashMap

internal class GetValidContractRequest(
    private val params: GetValidContractReqData,
) : SubRequest("/v2/contract/sub/get_valid_contract.json") {
    /**
     * Unlike the group variants, this request sends no trace id, vip_group or google_id.
     */
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(8).apply {
            // 应用ID
                put("app_id", params.app_id.toString())

            // 账号标识
                if (params.account_id.isBlank()) {
                    // A blank accountId takes both type and id from DefaultAccount. Otherwise
                    // params.accountType is sent with params.accountId.
                    put("account_type", DefaultAccount.getAccountType())
                    put("account_id", DefaultAccount.getAccountId())
                } else {
                    put("account_type", params.account_type.toString())
                    put("account_id", params.account_id)
                }
                // 请求环境
                put("platform", if (params.platform == 1) "1" else "3")
            }
    }

    override fun isIabEnabled(): Boolean {
        // Only a blank account_id takes the type from config flags. "2" needs the Google channel
        // outside test mode; otherwise the type is "1".
        val accountType = if (params.account_id.isBlank()) {
            if (TalneNixConfig.isGoogleChannel && !TalneNixConfig.isTestMode) "2" else "1"
        } else {
            params.account_type.toString()
        }
        val accountId = if (params.account_id.isBlank()) {
            DefaultAccount.getAccountId()
        } else {
            params.account_id
        }
        // The result comes only from isValidAccount on this resolved pair.
        return isValidAccount(accountType, accountId)
    }

    override fun getEventName() = "talnenix_get_valid_contract"
}
