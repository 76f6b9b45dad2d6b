package com.renvozo.belrovio.business.update.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 数据传输对象：更新版本策略。
 *
 * 映射服务端下发的预警版本、强制版本与评估间隔。
 * 功能：将服务端更新策略映射为结构化数据对象。
 * 输入：由网络响应体反序列化构造。
 * 输出：AppUpdatePolicyDto 实例，供数据源解析使用。
 */
@Serializable
data class AppUpdatePolicyDto(
    @SerialName("alert_version") val alertVersionThreshold: String,
    @SerialName("force_version") val forceVersionThreshold: String,
    @SerialName("evaluation_interval") val evaluationIntervalDays: Int,
)
