/*
 * Builds the recharge record query. app_id is always sent, and every other field only when set:
 * non-zero for numbers, non-blank for strings. Some fields go out under key names that differ from
 * their properties.
 */
package com.renvozo.library.talnenix.core.api

import api.model.VirtualRecordReqData

/**
 * 充值记录
 */
class RechargeRecordRequest(val rechargeQuery: VirtualRecordReqData) :
    SubRequest("/v1/virtual/account/record/recharge.json") {
    override fun getParams(): Map<String, String?> {
        val map: HashMap<String, String?> = HashMap(16)
        rechargeQuery.run {
            map["app_id"] = app_id
            // Zero means unset, so a real value of 0 can never be sent for these numeric fields.
            if (startTime != 0) {
                map["start_time"] = startTime.toString()
            }
            if (endTime != 0) {
                map["end_time"] = endTime.toString()
            }
            if (bizAppId.isNotBlank()) {
                map["biz_app_id"] = bizAppId
            }
            if (bizAppIdAlt.isNotBlank()) {
                // bizAppIdAlt is sent under the key device_type.
                map["device_type"] = bizAppIdAlt
            }
            if (page != 0) {
                map["page"] = page.toString()
            }
            if (count != 0) {
                map["count"] = count.toString()
            }
            if (accountId.isNotBlank()) {
                map["account_id"] = accountId
            }
            if (accountType != 0) {
                map["account_type"] = accountType.toString()
            }
            if (meidouBalance.isNotBlank()) {
                // meidouBalance is sent under the key meidou_entity_id.
                map["meidou_entity_id"] = meidouBalance
            }
            if (meiyeEntityId.isNotBlank()) {
                map["meiye_entity_id"] = meiyeEntityId
            }
        }
        return map
    }

    override fun getEventName(): String {
        return "talnenix_my_re_charge"
    }
}
