/*
 * Serializable spec holding a list of color entries, empty when colors is absent.
 */
package com.renvozo.belrovio.business.dalrito.data

import kotlinx.serialization.Serializable

@Serializable
data class ConfigSpecDto(
    val colors: List<ConfigColorDto> = emptyList()
)
