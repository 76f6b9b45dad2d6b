package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The JSON key remain_download_count maps to remainingDownloadCount, and brandType is kept as raw
 * JSON.
 */
@Serializable
data class GenerationPatternDataDto(
    @SerialName("todot_raw")
    val todotRaw: GenerateTodotRawDto? = null,
    @SerialName("parameter")
    val parameter: GenerateTodotParameterDto? = null,
    @SerialName("title")
    val title: String = "",
    @SerialName("brand_type")
    val brandType: JsonElement? = null,
    @SerialName("remain_download_count")
    val remainingDownloadCount: Int = 0
)
