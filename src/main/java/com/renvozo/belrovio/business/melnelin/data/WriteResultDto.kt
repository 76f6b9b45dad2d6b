/*
 * Serializable color and quantity totals; each field falls back to zero when its key is absent on
 * decode.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WriteResultDto(
    @SerialName("total_color")
    val totalColor: Int = 0,
    @SerialName("total_quantity")
    val totalQuantity: Int = 0
)
