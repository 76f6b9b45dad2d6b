/*
 * Builds the DisposableEffect body that ties a PermissionRefreshObserver to a lifecycle. Each run
 * of the effect creates a fresh stopped flag, registers a new observer with the compose state
 * holders, and returns a disposable for that owner and observer.
 */
package com.renvozo.belrovio.business.album

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import com.renvozo.belrovio.business.creation.LifecycleObserverDisposable
import kotlin.jvm.internal.Ref

internal class PermissionEffectCallback(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val mediaStore: AlbumMediaStore,
    private val refreshRequested: MutableState<Boolean>,
    private val permissionGranted: MutableState<Boolean>,
    private val refreshCount: MutableIntState,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult {
        // The flag is new on each effect run, so a stop seen by an earlier observer does not carry
        // over.
        val wasStopped = Ref.BooleanRef()
        val observer = PermissionRefreshObserver(
            wasStopped = wasStopped,
            context = context,
            mediaStore = mediaStore,
            refreshRequested = refreshRequested,
            permissionGranted = permissionGranted,
            refreshCount = refreshCount,
        )
        lifecycleOwner.lifecycle.addObserver(observer)
        // Compose calls this result's dispose when the effect leaves composition or restarts.
        return LifecycleObserverDisposable(lifecycleOwner, observer)
    }
}
