/*
 * Receives the system's grant map for one batch and merges it into the active request's grants. It
 * then either moves to the next batch or finishes the request. Advancing writes a copy with
 * batchIndex + 1 back into the shared state. Finishing sets the state to null before the caller's
 * onResult runs through dispatchResult.
 */
package com.renvozo.belrovio.foundation.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.PermissionChecker
import logging.PugLogger

/**
 * 权限结果回调
 *
 * 作为系统权限请求的回调，负责合并多批次结果并分发最终结果
 * 当所有批次处理完毕后，向调用者返回 Granted/Denied 结果
 */
internal class PermissionResultCallback(
    private val context: Context,
    private val state: MutableState<ActivePermissionRequest?>,
) : (Map<String, Boolean>) -> Unit {
    override fun invoke(systemGrants: Map<String, Boolean>) {
        // 获取当前活跃请求
        val active = state.value
        // A late or duplicate result with no active request is logged and dropped without touching
        // state.
        if (active == null) {
            PugLogger.warn("AppPermissionRequest", "[permissionResult] 收到权限结果时没有活动请求")
            return
        }

        val request = active.request
        val batches = active.batches
        val batchIndex = active.batchIndex
        // The grants are copied so the stored request is never mutated. The copy is written back
        // through copy() or handed to Denied.
        val grants = LinkedHashMap(active.grants)

        // 遍历当前批次的权限
        val permissions = active.currentBatch
        // Only the current batch is read, so any entries in systemGrants for other permissions are
        // ignored.
        permissions.forEach { permission ->
            // 当前权限是否被授予（优先使用系统返回结果，缺失时再回退到上下文检查）
            val granted = systemGrants[permission] ?: (
                PermissionChecker.checkSelfPermission(
                    context,
                    permission
                ) == PackageManager.PERMISSION_GRANTED)
            // 将当前权限结果合并到整体结果中
            grants[permission] = granted
        }

        // 仅保留已授权的权限
        val grantedPermissions = grants
            .mapNotNull { (permission, granted) ->
                // 只收集已授权的权限
                permission.takeIf { granted }
            }
            .toSet()
        // Receives granted permissions from every batch handled so far, not only this batch.
        context.clearPermissionRecords(grantedPermissions)

        // Example: with 3 batches lastIndex is 2, so results for indexes 0 and 1 advance, and the
        // result for index 2 builds the final result. An empty grants map counts as Granted.
        if (batchIndex < batches.lastIndex) {
            // 还有下一批：推进批次索引
            state.value = active.copy(batchIndex = batchIndex + 1, grants = grants)
            return
        }

        // 所有批次处理完毕：构造最终结果
        val result = if (grants.values.all { it }) {
            // 全部授权：返回成功
            PermissionResult.Granted
        } else {
            // 部分或全部拒绝：返回拒绝结果，包含每个权限的授予状态
            PermissionResult.Denied(grants)
        }
        // 清空当前请求
        state.value = null
        // 分发最终结果给调用者
        dispatchResult(
            request = request,
            result = result
        )
    }
}
