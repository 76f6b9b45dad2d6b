/*
 * Builds the query map for the virtual-currency account balance detail endpoint. It combines the
 * configured app id, up to two entity ids taken from the query data, and the caller's trace id.
 */
package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig
import api.model.VirtualCurrencyBalanceReqData

internal class AccountBalanceDetailRequest(private val traceId: String, val query: VirtualCurrencyBalanceReqData) : SubRequest("/v1/virtual/account/balance/query_detail.json") {

    override fun getEventName() = "talnenix_query_account_balance"

    /**
     * app_id comes from TalneNixConfig and the trace id from the constructor, not from the query.
     */
    override fun getParams(): Map<String, String?> = HashMap<String, String?>(4).apply {
        put("app_id", TalneNixConfig.appId)
        query.apply {
            // Blank entity ids are left out of the map rather than sent as empty values, so the
            // map can end up with as few as two keys.
            if (meidou_entity_id.isNotBlank()) put("meidou_entity_id", meidou_entity_id)
            if (meiye_entity_id.isNotBlank()) put("meiye_entity_id", meiye_entity_id)
        }
        put("client_business_trace_id", traceId)
    }
}
