/*
 * Saves a share card image to the gallery, first requesting storage write permission on API 28 and
 * below. Invoking it with a card and a callback builds a CommunityShareSaveAction from the scope,
 * the renderer, the activity and the card. It then either runs that action directly or hands it to
 * SavePermissionResultHandler through the permission requester. A missing activity fails through
 * onResult before any permission is asked.
 */
package com.renvozo.belrovio.business.share

import android.app.Activity
import android.os.Build
import androidx.compose.runtime.State
import com.renvozo.belrovio.foundation.permission.PermissionRequest
import com.renvozo.belrovio.foundation.permission.PermissionRequestHandler
import kotlinx.coroutines.CoroutineScope

/**
 * 点击保存按钮后按需申请权限，再写入系统相册
 */
class SaveImageAction(
    private val activity: Activity?,
    private val permissionRequester: PermissionRequestHandler,
    private val scope: CoroutineScope,
    private val host: ShareCardRenderer,
    private val savePermissionState: State<() -> Boolean>,
) : (CommunityShareCard, (Result<Unit>) -> Unit) -> Unit {

    override fun invoke(card: CommunityShareCard, onResult: (Result<Unit>) -> Unit) {
        val currentActivity = activity ?: return onResult(
            Result.failure(IllegalStateException("当前页面不可保存图片"))
        )
        // The action is built before the version check, so the direct path and the permission path
        // run the same action with the same onResult.
        val saveAction = CommunityShareSaveAction(scope, onResult, host, currentActivity, card)

        // Android 9 及以下需要先申请存储写入权限
        if (Build.VERSION.SDK_INT <= 28) {
            // The State itself is passed rather than its value, so the handler reads whichever
            // check lambda is current when the permission answer arrives.
            permissionRequester.handle(
                PermissionRequest(
                    permissions = listOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                    onResult = SavePermissionResultHandler(
                        saveAction = saveAction,
                        onResult = onResult,
                        enabledState = savePermissionState,
                    ),
                )
            )
        } else {
            saveAction()
        }
    }
}
