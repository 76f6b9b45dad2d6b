/*
 * Queries valid contracts for a vip group. It uses the same account fallback, trace and optional
 * google_id as GetAllValidContractRequest, but platform is "1" only when params.platform is 1,
 * otherwise "3". isIabEnabled resolves the account and returns isValidAccount's result.
 */
package com.renvozo.library.talnenix.core.api


import api.model.GetValidContractByGroupReqData
import subscription.config.TalneNixConfig
import java.util.HashMap

internal class ValidContractByGroupRequest(
    private val params: GetValidContractByGroupReqData
) : SubRequest("/v2/contract/sub/valid_contract_by_group.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(8).apply {
            // 应用ID
            put("app_id", params.app_id.toString())
            // 账号标识
            if (params.account_id.isBlank()) {
                // Type and id switch together. A blank accountId takes both from
                // DefaultAccount; otherwise params.accountType goes with params.accountId.
                put("account_type", DefaultAccount.getAccountType())
                put("account_id", DefaultAccount.getAccountId())
            } else {
                put("account_type", params.account_type.toString())
                put("account_id", params.account_id)
            }
            // 权益组code
            put("vip_group", params.vip_group)
            // 请求TRACE
            put("client_business_trace_id", params.trace_id)

            // isNotEmpty, not isNotBlank, decides inclusion, so a google_id of only spaces is
            // still sent.
            if (params.google_id.isNotEmpty()) {
                put("google_id", params.google_id)
            }
            // 请求环境
            put("platform", if (params.platform == 1) "1" else "3")
        }
    }

    override fun isIabEnabled(): Boolean {
        // With a blank account_id, the type used for validation comes from channel and test mode,
        // e.g. Google outside test mode gives "2", whereas getParams sends
        // DefaultAccount.getAccountType().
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
        return isValidAccount(accountType, accountId)
    }

    override fun getEventName() = "talnenix_get_valid_contract_by_group"
}
