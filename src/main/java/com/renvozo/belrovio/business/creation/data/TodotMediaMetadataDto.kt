/*
 * Describes one response media item's height, width and size, all required; media_type falls back
 * to "image" when absent.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TodotMediaMetadataDto(
    @SerialName("height")
    val height: Int,
    @SerialName("media_type")
    val mediaType: String = "image",
    @SerialName("size")
    val size: Int,
    @SerialName("width")
    val width: Int,
)
