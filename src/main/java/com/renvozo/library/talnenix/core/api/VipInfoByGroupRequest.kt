/*
 * Fetches one vip group's membership info. Unlike the contract requests, account_type and platform
 * are read from TalneNixConfig, not from params.
 */
package com.renvozo.library.talnenix.core.api


import api.model.VipInfoByGroupReqData
import subscription.config.TalneNixConfig
import java.util.HashMap

/**
 * Fetches membership info for one vip group. account_id falls back to DefaultAccount.getAccountId() when
 * params.accountId is blank.
 */
internal class VipInfoByGroupRequest(
    private val params: VipInfoByGroupReqData
) : SubRequest("/v2/user/vip_info_by_group.json") {
    /**
     * account_type is "2" only on the Google channel outside test mode, but platform checks the
     * Google flag alone. So Google in test mode sends type "1" with platform "3".
     */
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(8).apply {
            // 权益组对应的appId
                put("app_id", params.app_id.toString())
            // 会员权益code
                put("vip_group", params.vip_group)
                if (params.account_id.isBlank()) {
                    put("account_id", DefaultAccount.getAccountId())
                } else {
                    put("account_id", params.account_id)
                }
            // pix_uid is optional and left out when blank.
            if (params.pixUid.isNotBlank()) put("pix_uid", params.pixUid)
            // 账号类别
                put(
                    "account_type",
                    if (TalneNixConfig.isGoogleChannel && !TalneNixConfig.isTestMode) "2" else "1"
                )
            // 请求环境
                put("platform", if (TalneNixConfig.isGoogleChannel) "3" else "1")
            // 权益请求入口
                put("entrance_biz_code", params.bizCode)
            // 权益获取模式
                put("memberships_return_mode", params.membershipsReturnMode.toString())
            }
    }

    override fun getEventName() = "talnenix_get_vip_info_by_group"
}
