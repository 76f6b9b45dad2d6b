/*
 * Builds the query for virtual currency and benefit balances. It combines the constructor's app id
 * and trace id with two entity ids from the data.
 */
package com.renvozo.library.talnenix.core.api

import api.model.VirtualCurrencyBalanceReqData

/**
 * 获得虚拟币账户余额和权益余额
 */
class VcBalanceRequest(
    val appId: String,
    val traceId: String,
    val balanceParams: VirtualCurrencyBalanceReqData
) :
    SubRequest("/v1/virtual/account/balance.json") {
    override fun getParams(): Map<String, String?> {
        // The capacity of 2 is only a sizing hint; the map grows to hold all four keys.
        val map: HashMap<String, String?> = HashMap(2)
        map["app_id"] = appId
        balanceParams.run {
            map["meidou_entity_id"] = meidou_entity_id
            map["meiye_entity_id"] = meiye_entity_id
        }
        map["client_business_trace_id"] = traceId
        return map
    }

    override fun getEventName(): String {
        return "talnenix_get_vc_balance"
    }
}
