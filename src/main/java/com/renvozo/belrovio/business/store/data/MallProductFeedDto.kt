/*
 * Decodes one page of the product feed: categories, products and paging values.
 */
package com.renvozo.belrovio.business.store.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent categories or list key becomes an empty list; a missing page or limit fails decoding.
 */
@Serializable
data class MallProductFeedDto(
    @SerialName("categories")
    val categories: List<MallProductCategoryDto> = emptyList(),
    @SerialName("list")
    val list: List<MallProductDto> = emptyList(),
    @SerialName("page")
    val page: Int,
    @SerialName("limit")
    val limit: Int,
)
