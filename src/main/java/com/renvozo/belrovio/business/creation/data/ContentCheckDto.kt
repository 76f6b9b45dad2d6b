package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 内容审核结果 DTO。
 */
@Serializable
data class ContentCheckDto(
    @SerialName("pass")
    val pass: Boolean,
)
