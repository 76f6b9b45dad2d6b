package com.renvozo.library.talnenix.core.api

import api.model.TransferData
import com.google.gson.JsonParser
import org.json.JSONObject
import subscription.config.TalneNixConfig

/**
 * Builds the transfer-data parameters. Base and business data and the trace id pass through
 * unchanged. When the channel-scene flag is on, big_data is tagged with a channel scene, and the
 * base_data uid decides the IAB flag.
 */
class TransferDataRequest(val requestData: TransferData) :
    SubRequest("/v2/transaction/transfer_data.json") {
    override fun getParams(): Map<String, String?> {
        val map = HashMap<String, String?>(8)
        map["base_data"] = requestData.base_data
        map["business_data"] = requestData.business_data

        var bigData = requestData.big_data
        if (TalneNixConfig.isChannelSceneEnabled) {
            try {
                // Blank big_data starts a fresh object, so it becomes
                // {"channel_scene":"domestic_google"}. Text such as {"a":1} gains the key, and an
                // existing channel_scene is overwritten. Text that is not a JSON object throws
                // into the empty catch and is sent unchanged.
                val json = if (bigData.isBlank()) JSONObject() else JSONObject(bigData)
                json.put("channel_scene", "domestic_google")
                bigData = json.toString()
            } catch (e: Exception) {
            }
        }
        map["big_data"] = bigData

        map["client_business_trace_id"] = requestData.trace_id
        return map
    }

    /**
     * True only when TalneNixConfig.disabled and base_data parses to a JSON object with a non-blank
     * uid. Any parse failure gives false.
     */
    override fun isIabEnabled() = TalneNixConfig.disabled && try {
        JsonParser().parse(requestData.base_data).let {
            // A uid that is a JSON null, object or array makes asString throw, which the catch
            // also turns into false.
            it.isJsonObject && !it.asJsonObject["uid"]?.asString.isNullOrBlank()
        }
    } catch (e: Exception) {
        false
    }

    override fun getEventName() = "talnenix_transaction_transfer_data"
}
