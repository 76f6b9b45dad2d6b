/*
 * Watches a lifecycle and, on resume, decides whether the album screen must reload. ON_STOP sets a
 * shared flag. ON_RESUME checks the image-read permission and refreshes when a refresh was
 * requested, the screen was stopped, or the permission state changed. A refresh clears both flags,
 * invalidates the album cache, stores the new permission state and bumps refreshCount.
 */
package com.renvozo.belrovio.business.album

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref

internal class PermissionRefreshObserver(
    private val wasStopped: Ref.BooleanRef,
    private val context: Context,
    mediaStore: AlbumMediaStore,
    private val refreshRequested: MutableState<Boolean>,
    private val permissionGranted: MutableState<Boolean>,
    private val refreshCount: MutableIntState,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // This makes a return from the background trigger a reload, since photos may have
            // changed meanwhile.
            Lifecycle.Event.ON_STOP -> wasStopped.element = true
            Lifecycle.Event.ON_RESUME -> {
                // API 33 and above check READ_MEDIA_IMAGES, and older versions check
                // READ_EXTERNAL_STORAGE.
                val sdkInt = Build.VERSION.SDK_INT
                // 完整读取权限或 Android 14 起的部分照片访问权限均视为已授权。
                val granted = ContextCompat.checkSelfPermission(
                    context,
                    if (sdkInt >= 33) "android.permission.READ_MEDIA_IMAGES" else "android.permission.READ_EXTERNAL_STORAGE",
                ) == PackageManager.PERMISSION_GRANTED ||
                    sdkInt >= 34 && ContextCompat.checkSelfPermission(
                        context,
                        "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                    ) == PackageManager.PERMISSION_GRANTED
                // Any one condition is enough. For example, permission revoked in settings while
                // the screen was paused gives granted false against a stored true, and that
                // triggers a refresh.
                if (
                    refreshRequested.value ||
                    wasStopped.element ||
                    granted != permissionGranted.value
                ) {
                    // The flags are cleared before refreshing, so the next resume does not refresh
                    // again unless something new happens.
                    refreshRequested.value = false
                    wasStopped.element = false
                    // The cache is invalidated before refreshCount changes, so content recomputed
                    // from the new count reads a fresh revision instead of the old cached albums.
                    AlbumMediaStore.invalidate()
                    permissionGranted.value = granted
                    refreshCount.intValue += 1
                }
            }
            else -> Unit
        }
    }
}
