/*
 * Nests the required result under res_json; rsp_media_type and version take their defaults when
 * the JSON omits them.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TodotParameterDto(
    @SerialName("res_json")
    val result: TodotResultDto,
    @SerialName("rsp_media_type")
    val responseMediaType: String = "url",
    @SerialName("version")
    val version: String = "1.0.1",
)
