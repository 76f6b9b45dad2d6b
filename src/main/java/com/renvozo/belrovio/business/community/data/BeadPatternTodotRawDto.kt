/*
 * Pairs the extra data with the parameter wrapper; either part may be missing from the JSON and
 * then stays null.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.Serializable

@Serializable
data class BeadPatternTodotRawDto(
    val extra: BeadPatternTodotExtraDto? = null,
    val parameter: BeadPatternTodotParameterDto? = null,
) {
    override fun toString(): String = "BeadPatternTodotRawDto(extra=$extra, parameter=$parameter)"
}
