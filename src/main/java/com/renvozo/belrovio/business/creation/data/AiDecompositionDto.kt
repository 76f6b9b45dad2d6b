/*
 * Carries an AI dismantle response decoded by kotlinx.serialization, mapping snake_case JSON keys
 * onto Kotlin properties.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AiDecompositionDto(
    @SerialName("creation_id") val creationId: Long = 0L,
    @SerialName("ai_dismantle_remain_times") val aiDismantleRemainTimes: Int = 0,
    @SerialName("bead_pattern_work_url") val beadPatternWorkUrl: String = "",
    @SerialName("bead_pattern_bead_url") val beadPatternBeadUrl: String = "",
    @SerialName("todot_raw") val todotRaw: GenerateTodotRawDto? = null
)
