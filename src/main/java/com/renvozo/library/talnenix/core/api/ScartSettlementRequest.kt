/*
 * Settles the shopping cart for an app. Only app_id is read from MDPayReqData here.
 */
package com.renvozo.library.talnenix.core.api

import api.model.MDPayReqData
import java.util.HashMap

internal class ScartSettlementRequest(
    private val params: MDPayReqData
) : SubRequest("/v1/meidou/shopping_cart/settlement.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(4).apply {
            put("app_id", params.appId.toString())
        }
    }

    override fun getEventName() = "talnenix_md_pay_by_scart"
}
