/*
 * Copies app id, contract id, pay channel and ab codes from RetentionJudgeReqData into the
 * parameters of the retention judge endpoint, unchanged and without filtering.
 */
package com.renvozo.library.talnenix.core.api

import api.model.RetentionJudgeReqData

internal class RetentionJudgeRequest(val query: RetentionJudgeReqData) : SubRequest("/v2/promote/retention/judge.json") {

    override fun getEventName() = "talnenix_retention_judge"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>().apply {
        query.apply {
            put("app_id", appId)
            put("contract_id", contractId)
            put("pay_channel", payChannel)
            put("ab_codes", abCodes)
        }
    }
}
