/*
 * Sends the same request data type as the retention judge call to the retention receive endpoint,
 * but only its app id, contract id and pay channel.
 */
package com.renvozo.library.talnenix.core.api

import api.model.RetentionJudgeReqData

internal class RetentionReceiveRequest(val query: RetentionJudgeReqData) : SubRequest("/v2/promote/retention/receive.json") {

    override fun getEventName() = "talnenix_retention_receive"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>().apply {
        query.apply {
            put("app_id", appId)
            put("contract_id", contractId)
            put("pay_channel", payChannel)
        }
    }
}
