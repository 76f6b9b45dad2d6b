/*
 * Holds one brand entry of the bead config response. brand_type stays a raw JSON element, so any
 * value type still parses. brand_name is the only required field.
 */
package com.renvozo.belrovio.business.dalrito.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ConfigBrandDto(
    @SerialName("brand_type")
    val brandType: JsonElement? = null,
    @SerialName("brand_name")
    val brandName: String,
    @SerialName("colors")
    val colors: List<ConfigColorDto> = emptyList(),
    @SerialName("specs")
    val specs: List<ConfigSpecDto> = emptyList(),
)
