/*
 * Wraps response media metadata under the rsp_meta key, defaulting to an empty list.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TodotExtraDto(
    @SerialName("rsp_meta")
    val responseMetadata: List<TodotMediaMetadataDto> = emptyList(),
)
