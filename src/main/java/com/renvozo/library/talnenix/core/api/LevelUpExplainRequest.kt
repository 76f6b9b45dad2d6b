/*
 * Requests the level-up explanation for one product and sends the product id under the camel-case
 * key productId along with the trace id.
 */
package com.renvozo.library.talnenix.core.api

import java.util.HashMap

internal class LevelUpExplainRequest(
    private val productId: String,
    private val traceId: String,
) : SubRequest("/v2/product/level/up/explain.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>().apply {
                put("productId", productId)
                put("client_business_trace_id", traceId)
            }
    }

    override fun getEventName() = "talnenix_get_product_level_up_explain"
}
