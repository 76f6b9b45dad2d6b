package com.renvozo.belrovio.business.store.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All three keys are required; a category missing any of them fails decoding.
 */
@Serializable
data class MallProductCategoryDto(
    @SerialName("category_id")
    val categoryId: Long,
    @SerialName("category_name")
    val categoryName: String,
    @SerialName("sort")
    val sort: Int,
)
