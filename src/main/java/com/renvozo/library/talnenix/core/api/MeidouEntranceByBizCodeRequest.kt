/*
 * Builds parameters for the meidou products-by-biz-code entrance endpoint from MDEntranceReqData,
 * with TestPayParams adding its entries to the same map.
 */
package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig
import api.model.MDEntranceReqData

internal class MeidouEntranceByBizCodeRequest(val query: MDEntranceReqData) : SubRequest("/v1/meidou/entrance/products_by_biz_code.json") {

    override fun getEventName() = "talnenix_md_entrance_by_biz_code"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(8).apply params@{
        query.apply {
            put("app_id", appId.toString())
            put("entrance_biz_code", entranceBizCode)
            // Gives "1" unless the build is a standalone release, which gives "3".
            put("platform", if (!TalneNixConfig.isStandaloneRelease) "1" else "3")
            put("verify_user_promotion", verifyUserPromotion.toString())
            put("client_business_trace_id", traceId)
            TestPayParams.putTestPay(this@params)

            // Only flag values other than 1 are sent; a value of 1 is left out of the request.
            if (countdownFlag != 1) {
                put("countdown_flag", countdownFlag.toString())
            }
            if (userLayerFlag != 1) {
                put("user_layer_flag", userLayerFlag.toString())
            }
        }
    }
}
