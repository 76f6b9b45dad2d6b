/*
 * Queries products by a list of ids and a country code; PayParams and TestPayParams add their
 * entries to the same map.
 */
package com.renvozo.library.talnenix.core.api

import api.model.QueryProductByIdsData
import java.util.HashMap

internal class ListByIdsRequest(
    private val params: QueryProductByIdsData
) : SubRequest("/v2/product/list_by_ids.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(4).apply {
            put("product_ids", params.product_ids)
            put("country_code", params.country_code)
            // The pay-channel arguments are constants, so they do not change with the constructor
            // or with global config.
            PayParams.putPayChannel(false, this, null, 3)
            TestPayParams.putTestPay(this)
        }
    }

    override fun getEventName() = "talnenix_list_by_ids"
}
