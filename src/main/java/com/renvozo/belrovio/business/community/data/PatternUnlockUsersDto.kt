/*
 * Serializable page of user records keyed by JSON pattern_id; page and limit are required, while a
 * missing list decodes as empty.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PatternUnlockUsersDto(
    @SerialName("pattern_id")
    val patternId: Long,
    val list: List<PatternUnlockUserDto> = emptyList(),
    val page: Int,
    val limit: Int,
)
