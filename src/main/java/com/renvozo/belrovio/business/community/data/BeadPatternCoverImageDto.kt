/*
 * Serializable cover image entry; every field has a default, so missing keys decode as empty
 * strings or 0.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BeadPatternCoverImageDto(
    @SerialName("cover_image_uri") val uri: String = "",
    @SerialName("cover_image_url") val url: String = "",
    val select: Int = 0,
)
