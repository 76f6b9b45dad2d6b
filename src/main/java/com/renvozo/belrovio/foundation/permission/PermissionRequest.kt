/*
 * Describes a caller's ask: the permissions, optional usage texts, and the result callback.
 */
package com.renvozo.belrovio.foundation.permission

data class PermissionRequest(
    val permissions: List<String>,
    val usageOverrides: Map<String, PermissionUsage> = emptyMap(),
    val onResult: (PermissionResult) -> Unit,
)
