/*
 * Turns a storage permission answer either into running the prepared save action or into a failed
 * result delivered through onResult.
 */
package com.renvozo.belrovio.business.share

import androidx.compose.runtime.State
import com.renvozo.belrovio.foundation.permission.PermissionResult
import kotlin.Result

/**
 * 仅在存储权限授予后继续执行保存动作
 */
class SavePermissionResultHandler(
    private val saveAction: CommunityShareSaveAction,
    private val onResult: (Result<Unit>) -> Unit,
    private val enabledState: State<() -> Boolean>,
) : (PermissionResult) -> Unit {

    override fun invoke(result: PermissionResult) {
        when (result) {
            PermissionResult.Granted -> {
                // A grant still runs the save only if the current lambda in enabledState returns
                // true at answer time. Otherwise the handler fails with an account-state message
                // and does not save.
                if (enabledState.value()) {
                    saveAction()
                } else {
                    onResult(Result.failure(ShareSavePermissionException("账号状态已失效")))
                }
            }
            is PermissionResult.Denied -> {
                // Denied and Unavailable each report a ShareSavePermissionException with its own
                // message, and neither one touches saveAction.
                onResult(Result.failure(ShareSavePermissionException("未获得相册保存授权")))
            }
            is PermissionResult.Unavailable -> {
                onResult(Result.failure(ShareSavePermissionException("相册保存授权暂不可用")))
            }
        }
    }
}
