/*
 * Keeps a Compose-observable loading flag for the HD download screen and bridges the
 * callback-style permission handler into a suspend call. Callers suspend on the write-storage
 * request and clear loading through updateLoading, which then waits for frames before returning.
 */
package com.renvozo.belrovio.business.creation.download

import android.Manifest
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import com.renvozo.belrovio.foundation.permission.PermissionRequest
import com.renvozo.belrovio.foundation.permission.PermissionRequestHandler
import com.renvozo.belrovio.foundation.permission.PermissionResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class CreationHdDownloadPresentationState(
    private val permissionRequester: PermissionRequestHandler
) {
    var loading by mutableStateOf(false)
        private set

    suspend fun requestLegacyWritePermission(): PermissionResult =
        suspendCancellableCoroutine { continuation ->
            permissionRequester.handle(
                PermissionRequest(
                    permissions = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    onResult = { result ->
                        if (continuation.isActive) {
                            continuation.resume(result)
                        }
                    }
                )
            )
        }

    suspend fun updateLoading(value: Boolean) {
        // The early return means repeated calls with false skip the frame wait.
        if (loading == value) return
        loading = value
        if (!value) {
            // Wait two frames after loading ends.
            withFrameNanos { }
            withFrameNanos { }
        }
    }
}
