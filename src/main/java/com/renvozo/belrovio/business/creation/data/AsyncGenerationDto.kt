/*
 * Carries an async generation response, holding generated items either as a list or as a single
 * item.
 */
package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to defaults, so list stays empty and item stays null.
 */
@Serializable
data class AsyncGenerationDto(
    @SerialName("generate_id") val generateId: Long = 0,
    @SerialName("msg_ids") val msgIds: String = "",
    @SerialName("remain_make_times") val remainMakeTimes: Int = 0,
    @SerialName("list") val list: List<AsyncGenerationItemDto> = emptyList(),
    @SerialName("item") val item: AsyncGenerationItemDto? = null
)
