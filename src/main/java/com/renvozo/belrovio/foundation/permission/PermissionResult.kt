package com.renvozo.belrovio.foundation.permission

import java.util.LinkedHashMap

/**
 * 权限请求结果
 *
 * 表示一次权限请求完成后的最终状态，包含三种可能的结果：
 * - Granted：所有权限都已授予
 * - Denied：部分或全部权限被拒绝
 * - Unavailable：请求无法执行（清单无效、主机不可用、非主线程等）
 */
sealed interface PermissionResult {
    /**
     * 所有请求的权限都已授予
     */
    data object Granted : PermissionResult

    /**
     * 部分或全部权限被拒绝
     *
     * @property grants 每个权限的授予状态，键为权限字符串，值为是否已授予
     */
    data class Denied(
        val grants: LinkedHashMap<String, Boolean>,
    ) : PermissionResult

    /**
     * 请求无法执行
     *
     * 可能的原因包括：清单未声明权限、主机不可用、非主线程请求等
     *
     * @property reason 不可用的具体原因，由 [PermissionUnavailableReason] 标识
     */
    data class Unavailable(
        val reason: PermissionUnavailableReason,
    ) : PermissionResult
}
