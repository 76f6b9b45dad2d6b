package com.renvozo.library.talnenix.core.api


import api.model.VipInfoReqData
import java.util.HashMap

internal class VipInfoRequest(
    private val params: VipInfoReqData
) : SubRequest("/v2/user/vip_info.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(8).apply {
            // 应用ID
                put("app_id", params.app_id.toString())
            // 商品ID
                put("commodity_id", params.commodity_id.toString())
            // 账号标识
                put("account_type", DefaultAccount.getAccountType())
                // account_type always comes from DefaultAccount.getAccountType(), even when
                // params.accountId supplies the id. Only account_id falls back when blank.
                if (params.account_id.isBlank()) {
                    put("account_id", DefaultAccount.getAccountId())
                } else {
                    put("account_id", params.account_id)
                }
            }
    }

    override fun getEventName() = "talnenix_get_vip_info"
}
