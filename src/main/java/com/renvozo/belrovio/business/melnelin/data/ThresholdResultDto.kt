/*
 * Serializable holder for one integer global low-stock threshold, keyed global_low_threshold.
 */
package com.renvozo.belrovio.business.melnelin.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ThresholdResultDto(
    @SerialName("global_low_threshold")
    val globalLowThreshold: Int
)
