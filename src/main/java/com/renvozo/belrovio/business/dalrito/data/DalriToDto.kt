package com.renvozo.belrovio.business.dalrito.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * `app/belrovio/bead_config` 接口的 JSON 数据契约。
 *
 * 字段语义：
 * - `brand_type`：可缺失；缺失或无法识别时由 [ApiDalriToDataSource] 按品牌名推断；
 *   类型可以是任意 JSON 值，只有非 null 的 JSON 原始值会被当作品牌类型读取。
 * - `brand_name`：必填；去除首尾空白后为空 → 抛 `InvalidResponse`。
 * - `colors`：后端若填则用之；为空 / 缺失走 `specs` 兜底，再为空且品牌为 MARD 则用内置色板兜底。
 * - `specs[i].colors`：多规格下取颜色数最多的一条。
 * - `colors[j].hex`：必须是 6 位合法十六进制（可带前导 `#`），否则跳过该色；品牌最终无可用颜色 → 抛 `InvalidResponse`。
 * - `colors[j].colorCode`：不校验格式；空值视为该色无效。
 */
@Serializable
data class DalriToDto(
    @SerialName("brands")
    val brands: List<ConfigBrandDto> = emptyList(),
)
