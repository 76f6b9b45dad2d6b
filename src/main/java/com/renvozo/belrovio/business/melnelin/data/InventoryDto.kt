package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 库存。按「品牌→规格→色号」树形结构分组。
 */
@Serializable
data class InventoryDto(
    val brands: List<InventoryBrandDto> = emptyList(),
    @SerialName("low_stock") val lowStock: List<LowStockDto> = emptyList(),
    @SerialName("global_low_threshold") val globalLowThreshold: Int = 100,
)
