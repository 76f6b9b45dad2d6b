/*
 * Builds the marketing guide popup request. The constructor flag useAppointVipType decides whether
 * appoint_vip_type may be sent at all.
 */
package com.renvozo.library.talnenix.core.api

import api.model.GetMarketingModuleReqData

/**
 * 营销向导弹窗
 */
class MarketingModuleRequest(
    val marketingParams: GetMarketingModuleReqData,
    val useAppointVipType: Boolean
) : SubRequest("/v2/entrance/marketing/get_marketing_module.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(4)
        marketingParams.run {
            map["entrance_biz_code"] = entrance_biz_code
            map["app_id"] = app_id
            map["vip_group"] = vip_group
            // Both conditions must hold. With the flag false the key is omitted for any value;
            // with it true, -1 still omits it, while 2 is sent as "2".
            if (useAppointVipType && appoint_vip_type != -1) {
                // -1时不要传递该参数
                map["appoint_vip_type"] = appoint_vip_type.toString()
            }
            map["client_business_trace_id"] = trace_id
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_get_marketing_module"
    }
}
