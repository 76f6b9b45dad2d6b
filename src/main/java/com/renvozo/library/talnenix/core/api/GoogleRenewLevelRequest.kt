/*
 * Maps the four fields of RenewLevelReqData one-to-one onto parameters for the Google renew level
 * endpoint, with no defaults or filtering. The map uses HashMap's default capacity.
 */
package com.renvozo.library.talnenix.core.api

import api.model.RenewLevelReqData

internal class GoogleRenewLevelRequest(val query: RenewLevelReqData) : SubRequest("/v2/sub/google/renew/level.json") {
    override fun getEventName() = "talnenix_google_renew_level"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>().apply {
        query.apply {
            put("app_id", appId)
            put("google_order_Id", googleOrderId)
            put("product_id", productId)
            put("client_business_trace_id", traceId)
        }
    }
}
