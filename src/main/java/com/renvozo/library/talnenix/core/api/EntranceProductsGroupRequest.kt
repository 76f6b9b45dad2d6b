/*
 * Requests the product group for an entrance biz code. It merges caller data, the constructor's
 * channel, global config and shared pay helpers into one parameter map. Required keys go first,
 * then PayParams and TestPayParams add their entries. Optional keys come last and are sent only
 * when they differ from their defaults.
 */
package com.renvozo.library.talnenix.core.api

import api.model.EntranceProductByBizCodeReqData
import com.renvozo.library.talnenix.TalneNixAppOptions
import subscription.config.TalneNixConfig
import java.util.HashMap

internal class EntranceProductsGroupRequest(
    private val params: EntranceProductByBizCodeReqData,
    private val platform: TalneNixAppOptions.Channel
) : SubRequest("/v2/entrance/products_group.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>().apply {
            // 当前入口的归属AppID
                put("app_id", params.appId.toString())
                // 当前入口编码
                put("entrance_biz_code", params.entranceBizCode)
                // business_flag reads the global TalneNixConfig, whereas platform just below comes
                // from the constructor's channel.
                put("business_flag", if (TalneNixConfig.isGoogleChannel) "1" else "0")
                // 请求TRACE
                put("client_business_trace_id", params.traceId)
            // Only Channel.DEFAULT maps to "1"; every other channel value, GOOGLE included, sends
            // "3".
            put("platform", if (platform == TalneNixAppOptions.Channel.DEFAULT) "1" else "3")
                // 支付渠道
                val needGid = platform == TalneNixAppOptions.Channel.GOOGLE
            PayParams.putPayWayOrThirdPay(params.clientSupportedPayChannel, this, needGid)
            TestPayParams.putTestPay(this)
                // Both flags are sent only when they are not 1. For example, a countdownFlag of 0
                // sends "0", while 1 omits the key.
                if (params.countdownFlag != 1) put("countdown_flag", params.countdownFlag.toString())
                if (params.userLayerFlag != 1) put("user_layer_flag", params.userLayerFlag.toString())
                // 个性化文案入口code
                if (params.userLayerCode.isNotEmpty()) put("user_layer_code", params.userLayerCode)
                // 指定关闭个性化类别
                if (params.closeUserLayer != -1) put("close_user_layer", params.closeUserLayer.toString())
                // 订阅 tab 指定 code
                if (params.defaultSelectedTabCode.isNotBlank()) {
                    put("default_selected_tab_code", params.defaultSelectedTabCode)
                }
                // 订阅 tab 内商品指定 id
                if (params.defaultSelectedProduceId.isNotBlank()) {
                    put("default_selected_product_id", params.defaultSelectedProduceId)
                }
            }
    }

    override fun getEventName() = "talnenix_entrance_products_group"
}
