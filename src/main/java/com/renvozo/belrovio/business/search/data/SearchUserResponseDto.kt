/*
 * Serializable page of user search hits: a missing list decodes as empty, while page and limit
 * must be present.
 */
package com.renvozo.belrovio.business.search.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchUserResponseDto(
    val list: List<SearchUserItemDto> = emptyList(),
    val page: Int,
    val limit: Int
)
