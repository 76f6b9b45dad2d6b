/*
 * Wraps the rsp_meta array of media metadata entries and decodes to an empty list when that key is
 * absent.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BeadPatternTodotExtraDto(
    @SerialName("rsp_meta")
    val responseMetadata: List<BeadPatternMediaMetadataDto> = emptyList()
)
