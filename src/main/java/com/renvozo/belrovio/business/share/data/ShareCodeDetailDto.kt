/*
 * Carries the details of one share code as decoded from JSON, with snake_case keys mapped to
 * properties through SerialName.
 */
package com.renvozo.belrovio.business.share.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only uid, share_code and type are required; a missing data_id decodes as 0 and every other
 * absent field as null.
 */
@Serializable
data class ShareCodeDetailDto(
    val uid: String,
    @SerialName("share_code")
    val shareCode: String,
    @SerialName("data_id")
    val dataId: Long = 0L,
    val type: Int,
    val title: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val description: String? = null,
    @SerialName("patterns_uri")
    val patternsUri: String? = null,
    @SerialName("fans_num")
    val fansNum: Long? = null,
    @SerialName("total_pattern")
    val totalPattern: Long? = null
)
