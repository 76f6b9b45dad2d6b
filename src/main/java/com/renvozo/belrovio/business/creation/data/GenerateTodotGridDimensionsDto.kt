package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * M -> rows，N -> columns。
 */
@Serializable
data class GenerateTodotGridDimensionsDto(
    @SerialName("M")
    val rows: Int = 0,
    @SerialName("N")
    val columns: Int = 0,
)
