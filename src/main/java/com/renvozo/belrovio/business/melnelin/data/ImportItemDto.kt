/*
 * Pairs a bead color id with a quantity, and both keys must be present to decode.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ImportItemDto(
    @SerialName("bead_color_id")
    val beadColorId: Long,
    @SerialName("quantity")
    val quantity: Int
)
