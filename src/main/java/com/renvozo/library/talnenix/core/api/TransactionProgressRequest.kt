/*
 * Builds parameters for the transaction progress check endpoint, copying transaction type, id and
 * trace id from ProgressCheckReqData. The type is converted with toString, and none of the keys is
 * optional.
 */
package com.renvozo.library.talnenix.core.api

import api.model.ProgressCheckReqData

internal class TransactionProgressRequest(val query: ProgressCheckReqData) : SubRequest("/v2/transaction/progress_check.json") {

    override fun getEventName() = "talnenix_check_status"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(4).apply {
        query.apply {
            put("transaction_type", transaction_type.toString())
            put("transaction_id", transaction_id)
            put("client_business_trace_id", trace_id)
        }
    }

}
