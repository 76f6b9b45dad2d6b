/*
 * Holds one decoded feed page; absent banners or list become empty lists, but a missing page or
 * limit makes decoding fail.
 */
package com.renvozo.belrovio.business.community.data

import kotlinx.serialization.Serializable

@Serializable
internal data class BeadPatternFeedDto(
    val banners: List<BeadPatternBannerDto> = emptyList(),
    val list: List<BeadPatternFeedItemDto> = emptyList(),
    val page: Int,
    val limit: Int
)
