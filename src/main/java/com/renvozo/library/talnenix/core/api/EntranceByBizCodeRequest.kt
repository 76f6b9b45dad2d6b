/*
 * Builds the request for entrance data by business code. The required keys are always set, and
 * pay-channel and test-pay keys come from PayParams and TestPayParams. Each optional field is
 * added only when it differs from its default: 1 for the two flags, -1 for closeUserLayer, and
 * empty or blank for the strings.
 */
package com.renvozo.library.talnenix.core.api

import api.model.EntranceProductByBizCodeReqData
import subscription.config.TalneNixConfig

/**
 * 请求新的入口信息数据
 */
class EntranceByBizCodeRequest(val entranceParams: EntranceProductByBizCodeReqData) :
    SubRequest("/v2/entrance/new/entrance_by_biz_code.json") {

    override fun getParams(): Map<String, String?> {
        val requestParams = HashMap<String, String?>(8)
        entranceParams.run {
            requestParams["app_id"] = appId.toString()
            requestParams["entrance_biz_code"] = entranceBizCode

            // On the Google channel, platform is "3" and business_flag is "1". Otherwise they
            // are "1" and "0".
            requestParams["platform"] =
                if (!TalneNixConfig.isGoogleChannel) "1" else "3"
            // 业务线
            requestParams["business_flag"] = if (!TalneNixConfig.isGoogleChannel) "0" else "1"
            PayParams.putPayChannel(false, requestParams, clientSupportedPayChannel, 1)
            TestPayParams.putTestPay(requestParams)
            // For example, countdownFlag 0 is sent as "0", while 1 leaves the key out.
            if (countdownFlag != 1) {
                // 是否需要返回倒计时活动，为默认值1时不传
                requestParams["countdown_flag"] = countdownFlag.toString()
            }
            // 分层价格，为默认值1时不传
            if (userLayerFlag != 1) {
                requestParams["user_layer_flag"] = userLayerFlag.toString()
            }

            // VIP分组
            if (vipGroup.isNotEmpty()) {
                // This check uses isNotEmpty, unlike the blank checks below, so a vipGroup of only
                // spaces is still sent.
                requestParams["vip_group"] = vipGroup
            }

            // 仅当业务传递了参数时才往Params赋值
            if (closeUserLayer != -1) {
                // Any value other than -1 is sent, so 0 goes out as "0".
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
        return "talnenix_new_entrance_by_biz_code"
    }
}
