/*
 * Serializable color entry whose JSON key color_code maps to colorCode; absent fields default to
 * empty strings.
 */
package com.renvozo.belrovio.business.dalrito.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfigColorDto(
    @SerialName("color_code") val colorCode: String = "",
    val hex: String = ""
)
