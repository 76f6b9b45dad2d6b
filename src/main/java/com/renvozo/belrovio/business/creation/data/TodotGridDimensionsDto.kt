/*
 * Grid size read from the JSON keys M for rows and N for columns.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TodotGridDimensionsDto(
    @SerialName("M")
    val rows: Int,
    @SerialName("N")
    val columns: Int,
)
