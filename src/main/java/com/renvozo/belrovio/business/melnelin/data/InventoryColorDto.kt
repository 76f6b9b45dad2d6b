package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 单色号库存项。注意：字段名是 `bead_color_id`
 * （而非 `color_id`）。
 */
@Serializable
data class InventoryColorDto(
    @SerialName("bead_color_id") val beadColorId: Long,
    @SerialName("color_code") val colorCode: String,
    val hex: String,
    val quantity: Int,
)
