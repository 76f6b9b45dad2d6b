/*
 * Builds parameters for the products-by-function entrance endpoint from
 * EntranceProductByFunctionReqData. After the fixed keys, PayParams and TestPayParams write into
 * the same map, followed by the conditional flags and custom data.
 */
package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig
import api.model.EntranceProductByFunctionReqData

internal class FunctionProductsRequest(val query: EntranceProductByFunctionReqData) : SubRequest("/v2/entrance/products_by_function.json") {

    override fun getEventName() = "talnenix_entrance_products_by_function"

    override fun getParams(): Map<String, String?> {
        // The params label lets calls inside query.apply hand over the map itself, because there
        // this refers to the query.
        return HashMap<String, String?>(9).apply params@{
            query.apply {
                put("app_id", appId.toString())
                put("function_code", functionCode)
                put("platform", if (TalneNixConfig.isStandaloneRelease) "3" else "1")
                put("count", count)
                put("client_business_trace_id", traceId)
                PayParams.putPayChannel(false, this@params, null, 3)

                if (memberGroup.orEmpty().isNotBlank()) {
                    put("member_group", memberGroup)
                }

                TestPayParams.putTestPay(this@params)
                // Flags equal to 1 are omitted; any other value, such as 0, is sent as its decimal
                // text.
                if (countdownFlag != 1) {
                    put("countdown_flag", countdownFlag.toString())
                }
                if (userLayerFlag != 1) {
                    put("user_layer_flag", userLayerFlag.toString())
                }
                // customData is sent only when non-blank, with null counting as blank.
                if (customData.orEmpty().isNotBlank()) {
                    put("custom_data", customData)
                }
            }
        }
    }
}
