/*
 * Looks up popup configuration for a popup code under an app and adds platform and business flags
 * that depend on the channel.
 */
package com.renvozo.library.talnenix.core.api


import subscription.config.TalneNixConfig
import java.util.HashMap

/**
 * 根据依附信息 搜索对应的弹窗配置信息
 */
internal class EntrancePopupRequest(
    private val appId: String,
    private val popupCode: String,
) : SubRequest("/v2/entrance/pop_ups.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(8).apply {
            // 需要请求的appId
            put("app_id", appId)
            put("platform", if (TalneNixConfig.isGoogleChannel) "3" else "1")
            put("business_flag", if (TalneNixConfig.isGoogleChannel) "1" else "0")
            // TestPayParams writes straight into this map, so keys put after it, like
            // pop_ups_code, win if a key collides.
            TestPayParams.putTestPay(this)
            put("pop_ups_code", popupCode)
        }
    }

    override fun getEventName(): String {
        return "talnenix_entrance_popup"
    }
}
