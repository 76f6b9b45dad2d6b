/*
 * One page of relationship items; a missing list decodes as empty, while type, page and limit are
 * required.
 */
package com.renvozo.belrovio.business.profile.data

import kotlinx.serialization.Serializable

@Serializable
data class RelationshipFeedDto(
    val type: Int,
    val list: List<RelationshipItemDto> = emptyList(),
    val page: Int,
    val limit: Int,
)
