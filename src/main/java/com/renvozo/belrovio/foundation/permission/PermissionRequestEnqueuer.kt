/*
 * Accepts permission requests and either queues them for the host or answers them at once as
 * Unavailable. A request made after the host is destroyed, or made off the main thread, gets its
 * result through dispatchResult and is never queued.
 */
package com.renvozo.belrovio.foundation.permission

import android.os.Looper
import androidx.compose.runtime.snapshots.SnapshotStateList
import logging.PugLogger
import java.util.concurrent.atomic.AtomicBoolean

internal class PermissionRequestEnqueuer(
    private val destroyed: AtomicBoolean,
    private val pendingRequests: SnapshotStateList<PermissionRequest>,
) : PermissionRequestHandler {
    override fun handle(request: PermissionRequest) {
        when {
            destroyed.get() -> {
                PugLogger.error("AppPermissionRequest", "[request] 权限请求宿主已销毁", null)
                dispatchResult(
                    request = request,
                    result = PermissionResult.Unavailable(PermissionUnavailableReason.HOST_UNAVAILABLE),
                )
            }

            // This is checked after the destroyed flag, so a destroyed host reports
            // HOST_UNAVAILABLE even when called off the main thread.
            Looper.myLooper() != Looper.getMainLooper() -> {
                PugLogger.error("AppPermissionRequest", "[request] 权限请求必须从主线程发起", null)
                dispatchResult(
                    request = request,
                    result = PermissionResult.Unavailable(PermissionUnavailableReason.NOT_MAIN_THREAD),
                )
            }

            else -> {
                // Only reached on the main thread with a live host. Adding to the snapshot list
                // notifies anything reading it.
                pendingRequests.add(request)
            }
        }
    }

}
