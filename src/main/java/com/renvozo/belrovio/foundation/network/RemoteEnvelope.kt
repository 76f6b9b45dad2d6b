/*
 * A JSON wrapper for API responses: code is required, msg and log_id are optional, and data stays
 * raw JSON.
 */
package com.renvozo.belrovio.foundation.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class RemoteEnvelope(
    val code: Int,
    @SerialName("msg") val message: String? = null,
    @SerialName("log_id") val logId: String? = null,
    val data: JsonElement? = null,
)
