/*
 * Creates the presentation state inside composition from the current permission handler, keeping
 * it across recompositions and rebuilding it only when that handler instance changes.
 */
package com.renvozo.belrovio.business.creation.download

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.renvozo.belrovio.foundation.permission.LocalPermissionRequestHandler

@Composable
internal fun rememberCreationHdDownloadPresentationState(): CreationHdDownloadPresentationState {
    val permissionRequester = LocalPermissionRequestHandler.current
    return remember(permissionRequester) {
        CreationHdDownloadPresentationState(permissionRequester)
    }
}
