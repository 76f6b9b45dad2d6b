/*
 * Holds one spec within a brand; spec_id and spec_name are required, while sort defaults to 0 and
 * colors to an empty list.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfigSpecDto(
    @SerialName("spec_id")
    val specId: Long,
    @SerialName("spec_name")
    val specName: String,
    @SerialName("sort")
    val sort: Int = 0,
    @SerialName("colors")
    val colors: List<ConfigColorDto> = emptyList()
)
