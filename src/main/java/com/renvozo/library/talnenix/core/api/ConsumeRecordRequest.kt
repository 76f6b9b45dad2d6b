/*
 * Builds the query parameters for the consume-record endpoint from a VirtualRecordReqData. app_id
 * is always put, even when null. Every other field is added only when non-zero or non-blank, so
 * zero and blank mean not set.
 */
package com.renvozo.library.talnenix.core.api

import api.model.VirtualRecordReqData

class ConsumeRecordRequest(val requestData: VirtualRecordReqData) :
    SubRequest("/v1/virtual/account/record/consume.json") {
    override fun getParams(): Map<String, String?> {
        val map = HashMap<String, String?>(16)
        map["app_id"] = requestData.app_id
        // A zero start or end time is omitted rather than sent as "0"; page and count below follow
        // the same rule.
        if (requestData.startTime != 0) {
            map["start_time"] = requestData.startTime.toString()
        }
        if (requestData.endTime != 0) {
            map["end_time"] = requestData.endTime.toString()
        }
        if (requestData.bizAppId.isNotBlank()) {
            map["biz_app_id"] = requestData.bizAppId
        }
        // The alternate biz app id travels under the device_type key, not biz_app_id.
        if (requestData.bizAppIdAlt.isNotBlank()) {
            map["device_type"] = requestData.bizAppIdAlt
        }
        if (requestData.page != 0) {
            map["page"] = requestData.page.toString()
        }
        if (requestData.count != 0) {
            map["count"] = requestData.count.toString()
        }
        if (requestData.accountId.isNotBlank()) {
            map["account_id"] = requestData.accountId
        }
        if (requestData.accountType != 0) {
            map["account_type"] = requestData.accountType.toString()
        }
        // The meidouBalance field supplies the meidou_entity_id parameter.
        if (requestData.meidouBalance.isNotBlank()) {
            map["meidou_entity_id"] = requestData.meidouBalance
        }
        if (requestData.meiyeEntityId.isNotBlank()) {
            map["meiye_entity_id"] = requestData.meiyeEntityId
        }
        return map
    }

    override fun getEventName() = "talnenix_my_consume"
}
