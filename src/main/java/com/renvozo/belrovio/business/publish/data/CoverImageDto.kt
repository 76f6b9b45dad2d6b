/*
 * Serializable record pairing a cover image URI with an integer selection.
 */
package com.renvozo.belrovio.business.publish.data

import kotlinx.serialization.Serializable

@Serializable
data class CoverImageDto(
    val uri: String,
    val select: Int,
)
