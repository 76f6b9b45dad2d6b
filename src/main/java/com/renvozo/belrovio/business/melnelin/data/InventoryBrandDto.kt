/*
 * Brand level of the inventory tree, read from brand_id and brand_name; a missing specs field
 * decodes as an empty list.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InventoryBrandDto(
    @SerialName("brand_id") val brandId: Long,
    @SerialName("brand_name") val brandName: String,
    val specs: List<InventorySpecDto> = emptyList(),
)
