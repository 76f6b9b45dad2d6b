/*
 * Requests entrance products by entrance id. It is built like the grouped products request but
 * keyed by entrance_id, with fewer optional keys.
 */
package com.renvozo.library.talnenix.core.api

import api.model.EntranceProductReqData
import com.renvozo.library.talnenix.TalneNixAppOptions
import java.util.HashMap

internal class ProductsRequest(
    private val params: EntranceProductReqData,
    private val platform: TalneNixAppOptions.Channel
) : SubRequest("/v2/entrance/products.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(8).apply {
            // 当前入口的归属AppID
                put("app_id", params.appId.toString())
                // 当前入口ID
                put("entrance_id", params.entranceId)
            // DEFAULT gives "1" and any other channel gives "3". The GOOGLE comparison below is
            // passed as PayParams' first argument.
            put("platform", if (platform == TalneNixAppOptions.Channel.DEFAULT) "1" else "3")
                // 支付渠道
            PayParams.putPayChannel(platform == TalneNixAppOptions.Channel.GOOGLE, this, null, 2)
                TestPayParams.putTestPay(this)
                // Flags equal to 1 are left out; other values, such as 0, are sent as strings.
                if (params.countdownFlag != 1) put("countdown_flag", params.countdownFlag.toString())
                if (params.userLayerFlag != 1) put("user_layer_flag", params.userLayerFlag.toString())
            }
    }

    override fun getEventName() = "talnenix_entrance_products"
}
