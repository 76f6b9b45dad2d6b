package com.renvozo.belrovio.foundation.permission

/**
 * 权限使用场景描述
 *
 * 用于向用户解释为何需要该权限。
 *
 * @property title 简短的权限用途标签（如"显示通知"）
 * @property description 较长的使用场景说明
 */
data class PermissionUsage(
    val title: String,
    val description: String,
)
