/*
 * Serializable holder for a single bead color id, stored under bead_color_id.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LowStockDto(
    @SerialName("bead_color_id")
    val beadColorId: Long
)
