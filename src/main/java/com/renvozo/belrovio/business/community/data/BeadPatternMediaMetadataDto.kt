/*
 * Holds media dimensions, type and byte size decoded from JSON; every field is optional and
 * defaults to zero or empty.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BeadPatternMediaMetadataDto(
    val height: Int = 0,
    val width: Int = 0,
    @SerialName("media_type")
    val mediaType: String = "",
    val size: Long = 0
)
