/*
 * Requests the popup configuration for an entrance and a product under one popup key; both
 * platform and business_flag follow the global Google-channel flag.
 */
package com.renvozo.library.talnenix.core.api

import api.model.PopupConfigReqData
import subscription.config.TalneNixConfig
import java.util.HashMap

internal class PopupConfigRequest(
    private val params: PopupConfigReqData
) : SubRequest("/v2/entrance/popup_config.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>().apply {
            put("app_id", params.appId)
            // The Google channel sends platform "3" with business_flag "1"; otherwise the values
            // are "1" and "0".
            put("platform", if (TalneNixConfig.isGoogleChannel) "3" else "1")
            put("entrance_biz_code", params.entranceBizCode)
            put("business_flag", if (TalneNixConfig.isGoogleChannel) "1" else "0")
            // 商品ID
            put("product_id", params.productId)
            put("popup_key", params.popupKey)
        }
    }

    override fun getEventName() = "talnenix_entrance_popup_config"
}
