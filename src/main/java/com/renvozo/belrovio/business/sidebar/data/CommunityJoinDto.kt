/*
 * Decodes wechat_groups and qq_groups into lists of group entries; an absent key yields an empty
 * list rather than a decode error.
 */
package com.renvozo.belrovio.business.sidebar.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommunityJoinDto(
    @SerialName("wechat_groups") val wechatGroups: List<CommunityGroupDto> = emptyList(),
    @SerialName("qq_groups") val qqGroups: List<CommunityGroupDto> = emptyList(),
)
