/*
 * Holds one color entry; bead_color_id is required and a missing color_name decodes as an empty
 * string.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfigColorDto(
    @SerialName("bead_color_id")
    val beadColorId: Long,
    @SerialName("color_name")
    val colorName: String = ""
)
