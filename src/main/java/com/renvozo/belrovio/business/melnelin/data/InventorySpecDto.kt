/*
 * Spec level under a brand, read from spec_id; a missing colors field decodes as an empty list.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InventorySpecDto(
    @SerialName("spec_id") val specId: Long,
    val colors: List<InventoryColorDto> = emptyList(),
)
