/*
 * Serializable user search hit: uid and nickname are required, and a missing avatar or description
 * becomes an empty string.
 */
package com.renvozo.belrovio.business.search.data

import kotlinx.serialization.Serializable

@Serializable
data class SearchUserItemDto(
    val uid: String,
    val nickname: String,
    val avatar: String = "",
    val description: String = ""
)
