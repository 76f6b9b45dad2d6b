/*
 * Builds parameters for the meidou consume log endpoint. The app id is always sent, count and
 * cursor are sent when given, and the entity ids from VirtualCurrencyBalanceReqData are sent when
 * non-blank.
 */
package com.renvozo.library.talnenix.core.api

import api.model.VirtualCurrencyBalanceReqData

internal class MeidouConsumeLogRequest(
    private val appId: String,
    private val count: Int?,
    private val cursor: String?,
    private val entity: VirtualCurrencyBalanceReqData
) : SubRequest("/v1/meidou/account/consume/log.json") {

    override fun getEventName() = "talnenix_md_consume"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(2).apply {
        put("app_id", appId)

        // A null count adds no key, and a null or empty cursor likewise adds none.
        count?.let { put("count", it.toString()) }

        cursor?.let {
            if (it.isNotEmpty()) put("cursor", it)
        }

        entity.apply {
            if (meidou_entity_id.isNotBlank()) put("meidou_entity_id", meidou_entity_id)
            if (meiye_entity_id.isNotBlank()) put("meiye_entity_id", meiye_entity_id)
        }

    }
}
