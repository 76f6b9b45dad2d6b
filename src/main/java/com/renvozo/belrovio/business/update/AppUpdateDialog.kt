/*
 * Renders the update prompt as a full-width dialog whose closability depends on whether the
 * decision is FORCE_UPDATE. A forced update cannot be closed in three ways: BackHandler swallows
 * back presses, DialogProperties turn off back and outside-click dismissal, and onDismissRequest
 * returns early. The update and later buttons pass straight through to AppUpdateDialogContent.
 */
package com.renvozo.belrovio.business.update

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import belrovio.update.AppUpdateResult
import com.renvozo.belrovio.business.update.model.AppUpdateDecision

/**
 * 管理更新提醒弹窗。
 *
 * 强制更新通过 properties 与返回拦截禁止关闭。
 * 输入：
 *     - result: AppUpdateResult，提供升级决策。
 *     - onUpdate: 用户选择更新时触发。
 *     - onDismiss: 弹窗请求关闭时触发（强制更新时不触发）。
 *     - onIgnore: 用户选择稍后处理时触发。
 * 输出：无，直接渲染弹窗 UI。
 */
@Composable
fun AppUpdateDialog(
    result: AppUpdateResult,
    onUpdate: () -> Unit,
    onDismiss: () -> Unit,
    onIgnore: () -> Unit,
) {
    val isForceUpdate = result.decision == AppUpdateDecision.FORCE_UPDATE

    // Enabled only for forced updates; its empty onBack consumes the back event so nothing else
    // handles it.
    BackHandler(
        enabled = isForceUpdate,
        onBack = {}
    )

    // usePlatformDefaultWidth = false lets the content set its own width instead of the platform
    // dialog width.
    Dialog(
        onDismissRequest = {
            if (isForceUpdate) return@Dialog
            onDismiss()
        },
        properties = DialogProperties(
            dismissOnBackPress = !isForceUpdate,
            dismissOnClickOutside = !isForceUpdate,
            usePlatformDefaultWidth = false,
        ),
    ) {
        AppUpdateDialogContent(
            isForced = isForceUpdate,
            onUpdateClick = onUpdate,
            onLaterClick = onIgnore,
        )
    }
}
