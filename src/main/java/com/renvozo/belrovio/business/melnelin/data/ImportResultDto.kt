package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 导入返回。`list` 为色号 → 导入项的字典；
 * `skipped` 为被跳过的原始色号。
 */
@Serializable
data class ImportResultDto(
    @SerialName("brand_id") val brandId: Long,
    @SerialName("spec_id") val specId: Long,
    val list: Map<String, ImportItemDto> = emptyMap(),
    val skipped: List<String> = emptyList(),
)
