package com.renvozo.belrovio.business.update.data

/**
 * 策略对象：更新版本策略。
 *
 * 功能：描述预警/强制版本阈值与评估间隔，为更新判定提供参考策略。
 * 输入：由数据源解析网络响应后构造。
 * 输出：AppUpdatePolicy 实例。
 */
data class AppUpdatePolicy(
    val alertVersionThreshold: String?,
    val forceVersionThreshold: String?,
    val evaluationIntervalDays: Int,
)
