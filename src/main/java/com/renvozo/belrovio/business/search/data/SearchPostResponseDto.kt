/*
 * Serializable page of post search results: a missing list decodes as empty, while page and limit
 * are required.
 */
package com.renvozo.belrovio.business.search.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchPostResponseDto(
    val list: List<SearchPostItemDto> = emptyList(),
    val page: Int,
    val limit: Int
)
