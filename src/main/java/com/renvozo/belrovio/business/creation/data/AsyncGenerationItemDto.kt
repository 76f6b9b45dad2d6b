package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 异步生图任务项 DTO。
 */
@Serializable
data class AsyncGenerationItemDto(
    @SerialName("item_id")
    val itemId: Long = 0L,
    @SerialName("algorithm_type")
    val algorithmType: Int = 0,
    @SerialName("msg_id")
    val msgId: String = "",
    @SerialName("log_id")
    val logId: String = "",
    @SerialName("uid")
    val uid: Long = 0L,
)
