package com.renvozo.belrovio.business.sidebar.data

import kotlinx.serialization.Serializable

/** 标记已读响应：返回更新条数 */
@Serializable
data class MarkReadDto(
    val updated: Int,
)
