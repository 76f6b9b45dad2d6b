/*
 * Serves as a Compose DisposableEffect body. It returns a DisposeEffect built from the host's
 * destroyed flag, the pending request queue, the active request state and the context.
 */
package com.renvozo.belrovio.foundation.permission

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.util.concurrent.atomic.AtomicBoolean

internal class HostDisposableEffect(
    private val destroyed: AtomicBoolean,
    private val pendingRequests: SnapshotStateList<PermissionRequest>,
    private val activeRequest: State<ActivePermissionRequest?>,
    private val context: Context,
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * The scope is unused, so everything the disposal needs must come in through the constructor.
     */
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult =
        DisposeEffect(
            destroyed = destroyed,
            pendingRequests = pendingRequests,
            activeRequest = activeRequest,
            context = context
        )
}
