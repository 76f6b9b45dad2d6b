package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 内含 res_json 的参数。
 */
@Serializable
data class GenerateTodotParameterDto(
    @SerialName("res_json")
    val result: GenerateTodotResultDto? = null,
)
