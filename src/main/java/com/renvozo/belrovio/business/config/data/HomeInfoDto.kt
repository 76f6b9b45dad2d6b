/*
 * Decoded home info response: a missing remaining-times field defaults to 0, while a missing cost
 * field fails decoding.
 */
package com.renvozo.belrovio.business.config.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class HomeInfoDto(
    @SerialName("ai_generate_md_cost") val aiGenerateMdCost: Int,
    @SerialName("ai_dismantle_remain_times") val aiDismantleRemainTimes: Int = 0,
)
