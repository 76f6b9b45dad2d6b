/*
 * Decodes one product entry; no field has a default, so an object missing any of its keys fails
 * decoding.
 */
package com.renvozo.belrovio.business.store.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * minPrice is a Double, so the price may arrive as a JSON integer or a decimal.
 */
@Serializable
data class MallProductDto(
    @SerialName("product_id")
    val productId: Long,
    @SerialName("product_link")
    val productLink: String,
    @SerialName("product_title")
    val productTitle: String,
    @SerialName("product_cover")
    val productCover: String,
    @SerialName("min_price")
    val minPrice: Double,
    @SerialName("sales_volume")
    val salesVolume: Long,
    @SerialName("sort")
    val sort: Int,
    @SerialName("category_id")
    val categoryId: Long,
)
