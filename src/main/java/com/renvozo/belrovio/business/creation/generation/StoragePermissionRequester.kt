/*
 * Exposes the presentation state's legacy write-permission request as a suspend function returning
 * PermissionResult, so the HD download flow can use a plain function value.
 */
package com.renvozo.belrovio.business.creation.generation

import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.foundation.permission.PermissionResult

/** 为 HD 下载申请旧版存储写入权限。 */
private class StoragePermissionRequester(
    private val presentationState: CreationHdDownloadPresentationState
) : suspend () -> PermissionResult {
    override suspend fun invoke(): PermissionResult = presentationState.requestLegacyWritePermission()
}
