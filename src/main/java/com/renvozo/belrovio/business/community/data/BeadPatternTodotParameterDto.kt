/*
 * Holds the result decoded from the JSON key "res_json"; when that key is absent, the result stays
 * null.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BeadPatternTodotParameterDto(
    @SerialName("res_json") val result: BeadPatternTodotResultDto? = null,
) {
    override fun toString(): String = "BeadPatternTodotParameterDto(result=$result)"
}
