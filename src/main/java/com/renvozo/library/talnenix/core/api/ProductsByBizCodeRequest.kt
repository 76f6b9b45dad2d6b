/*
 * Builds the request for all products of an entrance created by business code. platform follows
 * the constructor's Channel, while business_flag is derived from TalneNixConfig.isGoogleChannel
 * independently of it. Optional keys are added only when they differ from their defaults.
 */
package com.renvozo.library.talnenix.core.api

import com.renvozo.library.talnenix.TalneNixAppOptions
import api.model.EntranceProductByBizCodeReqData
import subscription.config.TalneNixConfig

/**
 * 请求根据业务code创建的入口所包含的所有商品
 */
class ProductsByBizCodeRequest(
    val entranceParams: EntranceProductByBizCodeReqData,
    val platform: TalneNixAppOptions.Channel
) : SubRequest("/v2/entrance/products_by_biz_code.json") {
    override fun getParams(): Map<String, String?> {
        val requestParams: HashMap<String, String?> = HashMap(8)
        entranceParams.run {
            requestParams["app_id"] = appId.toString()
            requestParams["entrance_biz_code"] = entranceBizCode
            // 业务线
            requestParams["business_flag"] = if (TalneNixConfig.isGoogleChannel) "1" else "0"
            // Only Channel.DEFAULT gives "1"; GOOGLE and any other channel give "3".
            requestParams["platform"] =
                if (this@ProductsByBizCodeRequest.platform == TalneNixAppOptions.Channel.DEFAULT) "1" else "3"
            // The flag is true only for Channel.GOOGLE. A channel that is neither DEFAULT nor
            // GOOGLE therefore gets platform "3" but false here.
            PayParams.putPayWayOrThirdPay(
                clientSupportedPayChannel,
                requestParams,
                this@ProductsByBizCodeRequest.platform == TalneNixAppOptions.Channel.GOOGLE
            )
            // VIP分组
            if (vipGroup.isNotEmpty()) {
                requestParams["vip_group"] = vipGroup
            }

            TestPayParams.putTestPay(requestParams)

            if (countdownFlag != 1) {
                // 是否需要返回倒计时活动，为默认值1时不传
                requestParams["countdown_flag"] = countdownFlag.toString()
            }

            // 分层价格，为默认值1时不传
            if (userLayerFlag != 1) {
                requestParams["user_layer_flag"] = userLayerFlag.toString()
            }

            // userLayerCode is sent whenever it is non-empty, whatever userLayerFlag is.
            if (userLayerCode.isNotEmpty()) {
                requestParams["user_layer_code"] = userLayerCode
            }
            // 仅当业务传递了参数时才往Params赋值
            if (closeUserLayer != -1) {
                // Any value other than -1, including 0, is sent as its string.
                requestParams["close_user_layer"] = closeUserLayer.toString()
            }

            // 入口初始Tab选中商品的编码
            if (defaultSelectedTabCode.isNotBlank()) {
                requestParams["default_selected_tab_code"] = defaultSelectedTabCode
            }

            // 入口初始被选中商品的编码
            if (defaultSelectedProduceId.isNotBlank()) {
                requestParams["default_selected_product_id"] = defaultSelectedProduceId
            }
        }

        return requestParams
    }

    override fun getEventName(): String {
        return "talnenix_entrance_products_by_biz_code"
    }
}
