/*
 * Decodes one named group entry whose image URL arrives under the image_url key.
 */
package com.renvozo.belrovio.business.sidebar.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommunityGroupDto(
    val name: String,
    @SerialName("image_url") val imageUrl: String,
)
