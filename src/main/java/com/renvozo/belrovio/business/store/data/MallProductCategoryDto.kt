package com.renvozo.belrovio.business.store.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Id, name and sort are required; is_enabled (1 shown) defaults to 0; a category missing any of them fails decoding.
 */
@Serializable
data class MallProductCategoryDto(
    @SerialName("category_id")
    val categoryId: Long,
    @SerialName("category_name")
    val categoryName: String,
    @SerialName("sort")
    val sort: Int,
    @SerialName("is_enabled")
    val isEnabled: Int = 0,
)
