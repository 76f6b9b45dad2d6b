/*
 * Builds the membership card query for an entrance. When the data's account id is blank, it falls
 * back to the default account's id and type together.
 */
package com.renvozo.library.talnenix.core.api


import api.model.VipInfoByEntranceReqData
import subscription.config.TalneNixConfig

/**
 * 获取会员卡片（用户已订阅情况下展示的内容）
 */
class VipInfoByEntranceRequest(
    val infoParams: VipInfoByEntranceReqData
) :
    SubRequest("/v2/user/info_by_entrance.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap()
        infoParams.run {
            map["app_id"] = app_id
            // The id and type are replaced as a pair, so any account_type in the data is dropped
            // whenever account_id is blank.
            if (account_id.isBlank()) {
                // accountId不传递时使用系统级默认账号信息
                map["account_id"] = DefaultAccount.getAccountId()
                map["account_type"] = DefaultAccount.getAccountType()
            } else {
                map["account_id"] = account_id
                map["account_type"] = account_type
            }
            map["client_business_trace_id"] = trace_id
            // The sandbox gives "3" and any other environment "1".
            map["platform"] =
                if (TalneNixConfig.isSandboxEnv()) "3" else "1"
            map["entrance_biz_code"] = entrance_biz_code
        }
        return map
    }

    override fun isIabEnabled(): Boolean {
        // This is decided from the raw account_type and account_id in the data, not from the
        // default account that getParams may substitute.
        return isValidAccount(infoParams.account_type, infoParams.account_id)
    }

    override fun getEventName(): String {
        return "talnenix_get_vip_info_by_entrance"
    }
}
