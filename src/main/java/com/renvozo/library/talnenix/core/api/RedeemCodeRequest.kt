/*
 * Builds the one-step redeem code request from the app id, the code and the trace id, plus a
 * device value chosen by environment.
 */
package com.renvozo.library.talnenix.core.api

import api.model.UseRedeemCodeReqData
import subscription.config.TalneNixConfig

/**
 * 兑换码一键兑换
 */
class RedeemCodeRequest(val redeemParams: UseRedeemCodeReqData) :
    SubRequest("/v2/promote/use_redeem_code.json") {
    override fun getParams(): Map<String, String?> {
        val map = HashMap<String, String?>(8)
        redeemParams.run {
            map["app_id"] = app_id.toString()
            map["redeem_code"] = redeem_code
            map["client_business_trace_id"] = trace_id
            // The sandbox gives device "5" and any other environment "2". The check runs on every
            // getParams call, so it follows the environment current at that moment.
            if (TalneNixConfig.isSandboxEnv()) {
                map["device"] = "5"
            } else {
                map["device"] = "2"
            }
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_use_redeem_code"
    }
}
