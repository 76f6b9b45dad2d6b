/*
 * Adapts the HD download presentation state's legacy write-permission request into a suspend
 * function object that returns its PermissionResult unchanged.
 */
package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.foundation.permission.PermissionResult

internal class RequestLegacyWritePermissionReference(
    private val presentationState: CreationHdDownloadPresentationState
) : suspend () -> PermissionResult {
    override suspend fun invoke(): PermissionResult {
        return presentationState.requestLegacyWritePermission()
    }
}
