package com.renvozo.belrovio.business.creation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 创作作品信息 DTO。
 *
 * @property beadPatternWorkUrl 工作图 URL
 * @property beadPatternBeadUrl 豆图 URL
 */
@Serializable
data class CreationWorkInfoDto(
    @SerialName("bead_pattern_work_url")
    val beadPatternWorkUrl: String = "",
    @SerialName("bead_pattern_bead_url")
    val beadPatternBeadUrl: String = "",
)
