/*
 * Serializable line item pairing a bead color id, sent as bead_color_id, with a quantity.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BatchItemDto(
    @SerialName("bead_color_id") val beadColorId: Long,
    val quantity: Int,
)
