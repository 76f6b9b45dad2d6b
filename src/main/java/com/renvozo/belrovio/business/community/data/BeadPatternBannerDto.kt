/*
 * Serializable banner record; id and image URL must be present, while title and jump URL default
 * to empty.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BeadPatternBannerDto(
    val id: Long,
    val title: String = "",
    @SerialName("image_url") val imageUrl: String,
    @SerialName("jump_url") val jumpUrl: String = "",
)
