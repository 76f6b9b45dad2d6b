package com.renvozo.library.talnenix.core.api

import api.model.GetMarketingModuleReqData

/**
 * 营销向导弹窗
 */
class MarketingModuleRequest(
    val marketingParams: GetMarketingModuleReqData,
    val useAppointVipType: Boolean
) : SubRequest("/v2/entrance/marketing/get_marketing_module.json") {
    override fun getParams(): Map<String, String> {
        val map: HashMap<String, String> = HashMap(4)
        marketingParams.run {
            map["entrance_biz_code"] = entranceBizCode
            map["app_id"] = appId
            map["vip_group"] = vipGroup
            // Both conditions must hold. When useAppointVipType is false, the key is suppressed
            // even for a valid type.
            if (useAppointVipType && appointVipType != -1) {
                // -1时不要传递该参数
                map["appoint_vip_type"] = appointVipType.toString()
            }
            map["client_business_trace_id"] = traceId
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_get_marketing_module"
    }
}
