/*
 * Builds parameters for the relieve contract endpoint. It falls back to DefaultAccount and a
 * config-derived account type when the given account id is blank.
 */
package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig

internal class RelieveContractRequest(
    val accountType: Int,
    val contractId: String,
    val accountId: String,
    val traceId: String
) : SubRequest("/v2/contract/sub/relieve_contract.json") {

    override fun getEventName() = "talnenix_relieve_contract"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(8).apply {
        val isAccountIdBlank = accountId.isBlank()
        put("contract_id", contractId)
        put(
            "account_type",
            when {
                // With an account id, the caller's accountType is used; otherwise standalone
                // releases that are not Google Play apps send "2", and all other builds send "1".
                !isAccountIdBlank -> accountType.toString()
                TalneNixConfig.isStandaloneRelease && !TalneNixConfig.isGooglePlayApp -> "2"
                else -> "1"
            }
        )
        // Blank account ids, including whitespace-only ones, are replaced by DefaultAccount's id.
        put("account_id", if (isAccountIdBlank) DefaultAccount.getAccountId() else accountId)
        put("client_business_trace_id", traceId)
    }
}
