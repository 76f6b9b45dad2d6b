/*
 * Holds one brand decoded by kotlinx.serialization from snake_case keys, nesting specs that in
 * turn nest colors.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails without brand_id or brand_name, while sort falls back to 0 and specs to an empty
 * list.
 */
@Serializable
data class ConfigBrandDto(
    @SerialName("brand_id")
    val brandId: Long,
    @SerialName("brand_name")
    val brandName: String,
    @SerialName("sort")
    val sort: Int = 0,
    @SerialName("specs")
    val specs: List<ConfigSpecDto> = emptyList()
)
