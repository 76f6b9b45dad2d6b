package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The extra block of a grid the app sends; the app's own grids carry no media metadata.
 */
@Serializable
data class GenerateTodotExtraDto(
    @SerialName("rsp_meta")
    val responseMetadata: List<TodotMediaMetadataDto>? = null,
)
