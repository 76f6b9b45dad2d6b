/*
 * Queues runtime-permission requests from composables and runs them one at a time through the
 * system multiple-permissions dialog, while a panel above the content explains what each pending
 * permission is used for. Callers reach the host through a composition local whose handler appends
 * to a state list; one launched effect takes the head, checks it against the manifest and current
 * grants, and splits what is left into batches of two. A second effect launches each batch one
 * frame later, and the launcher callback merges the grants and either moves to the next batch or
 * dispatches the final result. Shared preferences mark permissions already asked for, and granted
 * ones are removed from them. When the host is disposed, the active request and every queued
 * request receive Unavailable.
 */
package com.renvozo.belrovio.foundation.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.renvozo.belrovio.R
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import logging.PugLogger

/**
 * Used when no AppPermissionRequestHost sits above the caller: each request is answered at once
 * with Unavailable(HOST_UNAVAILABLE) instead of being queued.
 */
internal val LocalPermissionRequestHandler: ProvidableCompositionLocal<PermissionRequestHandler> =
    staticCompositionLocalOf {
        PermissionRequestHandler { request ->
            dispatchResult(request, PermissionResult.Unavailable(PermissionUnavailableReason.HOST_UNAVAILABLE))
        }
    }

internal val DefaultTouchTargetSize = 48.dp

@Composable
internal fun AppPermissionRequestHost(content: @Composable () -> Unit) {
    val activity = LocalActivity.current
    // Falls back to the composition context when there is no activity; the prepare step then
    // rejects every request, because activity is null.
    val context = activity ?: LocalContext.current
    // FIFO of pending requests; it is snapshot state, so a change in its size re-keys the prepare
    // effect below.
    val queue = remember { mutableStateListOf<PermissionRequest>() }
    // Set only in onDispose; after that the handler answers new requests immediately, so none are
    // left in a queue that nothing drains.
    val destroyed = remember { AtomicBoolean(false) }
    // Increasing id that, with the batch index, forms BatchKey, so two consecutive requests with
    // the same permissions still get distinct keys for launching and panel dismissal.
    val requestIds = remember { AtomicLong(0L) }
    val activeRequest = remember { mutableStateOf<ActivePermissionRequest?>(null) }
    // The onDispose closure is created once; reading through rememberUpdatedState gives the active
    // request at disposal time instead of the value from the first composition.
    val currentActiveRequest = rememberUpdatedState(activeRequest.value)
    // Key of the batch whose panel was swiped away; the panel is hidden only while the running key
    // equals it, so the next batch shows it again.
    val dismissedPanelKey = remember { mutableStateOf<BatchKey?>(null) }
    // Permissions missing from the result map count as denied; if no request is active, the
    // callback does nothing.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val active = activeRequest.value ?: return@rememberLauncherForActivityResult
        val grants = LinkedHashMap(active.grants)
        active.currentBatch.forEach { permission ->
            val granted = result[permission] == true
            grants[permission] = granted
            // Clearing granted permissions keeps the asked-before flag only for permissions that
            // were refused.
            if (granted) context.clearPermissionRecords(listOf(permission))
        }
        val nextBatchIndex = active.batchIndex + 1
        // Example: three permissions give batches [[a,b],[c]]; after batch 0, index 1 < 2, so a
        // new ActivePermissionRequest with index 1 changes BatchKey and triggers the launch
        // effect; after batch 1, index 2 equals the size and the result is dispatched.
        if (nextBatchIndex < active.batches.size) {
            activeRequest.value = ActivePermissionRequest(active.id, active.request, active.batches, active.usages, nextBatchIndex, grants)
        } else {
            activeRequest.value = null
            // Granted only when every entry is true, including entries resolved before any dialog;
            // otherwise Denied carries the whole map.
            dispatchResult(active.request, if (grants.values.all { granted -> granted }) PermissionResult.Granted else PermissionResult.Denied(grants))
        }
    }
    val handler = remember {
        // Remembered without keys, so the same handler instance is provided for the host's whole
        // life.
        PermissionRequestHandler { request ->
            if (destroyed.get()) {
                dispatchResult(request, PermissionResult.Unavailable(PermissionUnavailableReason.HOST_UNAVAILABLE))
            } else {
                queue.add(request)
            }
        }
    }
    // Re-runs when the queue changes size, when the active request changes (clearing it lets the
    // next request start), or when the activity changes; the guard keeps at most one request
    // active.
    LaunchedEffect(queue.size, activeRequest.value, activity) {
        if (activeRequest.value == null && queue.isNotEmpty()) {
            val next = queue.removeAt(0)
            val requestId = requestIds.incrementAndGet()
            val trimmedPermissions = next.permissions.distinct().filter { permission -> permission.isNotBlank() }
            val firstRet = when {
                // Duplicates alone pass, but any blank name makes the sizes differ: ["CAMERA", ""]
                // gives 1 against 2, so the whole request is INVALID_REQUEST; an empty list also
                // ends here.
                trimmedPermissions.isEmpty() || (trimmedPermissions.size != next.permissions.distinct().size) -> {
                    PugLogger.error("AppPermissionRequest", "[prepare] 权限请求为空或包含无效权限名", null)
                    PermissionResult.Unavailable(PermissionUnavailableReason.INVALID_REQUEST)
                }
                activity == null || activity.isFinishing || activity.isDestroyed -> {
                    PugLogger.error("AppPermissionRequest", "[prepare] 当前 Activity 无法安全发起权限请求", null)
                    PermissionResult.Unavailable(PermissionUnavailableReason.HOST_UNAVAILABLE)
                }
                else -> {
                    // A null requestedPermissions array becomes an empty set, so every permission
                    // then counts as undeclared; an exception yields null and
                    // MANIFEST_UNAVAILABLE.
                    val declaredPermissions = runCatching { context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions?.toSet() ?: emptySet() }.getOrElse { error ->
                        PugLogger.error("AppPermissionRequest", "[declaredPermissions] 读取 Manifest 权限失败", error)
                        null
                    }
                    if (declaredPermissions == null) PermissionResult.Unavailable(PermissionUnavailableReason.MANIFEST_UNAVAILABLE)
                    else {
                        // A single undeclared permission rejects the whole request before any
                        // grant is checked.
                        val undeclaredPermissions = trimmedPermissions.filterNot { permission -> permission in declaredPermissions }
                        if (undeclaredPermissions.isNotEmpty()) {
                            PugLogger.error("AppPermissionRequest", "[prepare] 权限未在 Manifest 声明: $undeclaredPermissions", null)
                            PermissionResult.Unavailable(PermissionUnavailableReason.NOT_DECLARED)
                        } else {
                            val grantedPermissions = LinkedHashMap<String, Boolean>()
                            val remainingPermissions = ArrayList<String>()
                            // Each permission ends in one of three places: granted now (true,
                            // record cleared), asked before with no rationale (false, no dialog),
                            // or left to ask.
                            trimmedPermissions.forEach { permission ->
                                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                                    grantedPermissions.put(permission, true)
                                    context.clearPermissionRecords(listOf(permission))
                                } else {
                                    // A permission asked before that no longer shows a rationale is treated as denied without asking again.
                                    val name = context.getSharedPreferences("app_permission_requests", Context.MODE_PRIVATE)
                                    // The flag is written just before launch, so a permission
                                    // never asked before always reaches the dialog.
                                    if (name.getBoolean(permission, false) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                        grantedPermissions.put(permission, false)
                                    } else remainingPermissions.add(permission)
                                }
                            }
                            // Nothing left to ask: e.g. CAMERA granted and a second permission
                            // previously refused without rationale gives Denied({CAMERA=true,
                            // other=false}).
                            if (remainingPermissions.isEmpty()) if (grantedPermissions.isEmpty() || grantedPermissions.values.all { granted -> granted }) PermissionResult.Granted else PermissionResult.Denied(grantedPermissions)
                            else {
                                val displayPermissions = LinkedHashMap<String, PermissionUsage?>()
                                val appName = context.getString(R.string.app_name)
                                // Caller overrides win; otherwise camera and album or storage
                                // permissions get built-in text, with the legacy album description
                                // on API 28 and below, and any other permission gets null.
                                remainingPermissions.forEach { permission ->
                                    displayPermissions[permission] = next.usageOverrides[permission] ?: when (permission) {
                                        "android.permission.CAMERA" -> PermissionUsage(context.getString(R.string.permission_usage_camera_title), context.getString(R.string.permission_usage_camera_description, appName))
                                        "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" -> PermissionUsage(context.getString(R.string.permission_usage_album_title), context.getString(if (Build.VERSION.SDK_INT > 28) R.string.permission_usage_album_description else R.string.permission_usage_album_legacy_description, appName))
                                        else -> null
                                    }
                                }
                                // Only permissions still to be asked need text; a null usage or a
                                // blank title or description rejects the whole request with
                                // USAGE_MISSING.
                                val missingPermissionDisplays = displayPermissions.filterValues { usage -> usage == null || usage.title.isBlank() || usage.description.isBlank() }.keys
                                if (missingPermissionDisplays.isNotEmpty()) {
                                    PugLogger.error("AppPermissionRequest", "[prepare] 权限用途文案缺失: $missingPermissionDisplays", null)
                                    PermissionResult.Unavailable(PermissionUnavailableReason.USAGE_MISSING)
                                } else {
                                    // Permissions are requested from the system two at a time.
                                    activeRequest.value = ActivePermissionRequest(requestId, next, remainingPermissions.chunked(2), displayPermissions.mapNotNull { (permission, usage) -> usage?.let { permission to it } }.toMap(), 0, grantedPermissions)
                                    // Returning skips the dispatch below; the result comes later
                                    // from the launcher callback.
                                    return@LaunchedEffect
                                }
                            }
                        }
                    }
                }
            }
            // Every rejection and every outcome that needed no dialog is delivered here.
            dispatchResult(next, firstRet)
        }
    }
    val activePermissionRequest = activeRequest.value
    // Null when idle; changes for each new request and for each batch within one.
    val runningBatchKey = activePermissionRequest?.let { request -> BatchKey(request.id, request.batchIndex) }
    LaunchedEffect(runningBatchKey) {
        val co = activePermissionRequest
        if (co != null && runningBatchKey != null) {
            // Let one frame pass before launching the system request.
            withFrameNanos { }
            // After the frame, launch only if the same request and batch are still active; if the
            // host cleared it or moved on, nothing is launched.
            if (activeRequest.value?.id == co.id && activeRequest.value?.batchIndex == co.batchIndex) {
                val requestedPermissions = co.currentBatch
                // Flags are written before launch so later preparations treat these permissions as
                // asked before; apply writes asynchronously.
                val editor = context.getSharedPreferences("app_permission_requests", Context.MODE_PRIVATE).edit()
                requestedPermissions.forEach { permission -> editor.putBoolean(permission, true) }
                editor.apply()
                try {
                    launcher.launch(co.currentBatch.toTypedArray())
                } catch (cancellationException: CancellationException) {
                    context.clearPermissionRecords(co.currentBatch)
                    throw cancellationException
                } catch (throwable: Throwable) {
                    PugLogger.error("AppPermissionRequest", "[launch] 系统权限请求启动失败: ${co.currentBatch}", throwable)
                    context.clearPermissionRecords(co.currentBatch)
                    activeRequest.value = null
                    dispatchResult(co.request, PermissionResult.Unavailable(PermissionUnavailableReason.SYSTEM_REQUEST_FAILED))
                }
            }
        }
    }
    DisposableEffect(Unit) {
        onDispose {
            destroyed.set(true)
            if (currentActiveRequest.value != null || queue.isNotEmpty()) {
                PugLogger.warn("AppPermissionRequest", "[dispose] 权限请求宿主销毁，终止活动请求和等待队列")
            }
            // Flags of the interrupted batch are removed so it is not later treated as asked
            // before.
            currentActiveRequest.value?.let { request -> context.clearPermissionRecords(request.currentBatch) }
            currentActiveRequest.value?.let { request -> dispatchResult(request.request, PermissionResult.Unavailable(PermissionUnavailableReason.HOST_UNAVAILABLE)) }
            queue.forEach { request -> dispatchResult(request, PermissionResult.Unavailable(PermissionUnavailableReason.HOST_UNAVAILABLE)) }
            queue.clear()
        }
    }
    CompositionLocalProvider(LocalPermissionRequestHandler provides handler) {
        Box {
            content()
            // Drawn after content inside the Box so it sits above it, only while a batch runs and
            // its panel has not been dismissed.
            if (activePermissionRequest != null && runningBatchKey != null && dismissedPanelKey.value != runningBatchKey) {
                PermissionUsagePanel(
                    permissions = activePermissionRequest.currentBatch.mapNotNull { permission -> activePermissionRequest.usages[permission] },
                    batchKey = runningBatchKey,
                    onDismiss = { dismissedPanelKey.value = runningBatchKey },
                    modifier = Modifier,
                )
            }
        }
    }
}

/**
 * Logs exceptions from the caller's callback so they cannot break the host, but rethrows
 * CancellationException.
 */
internal fun dispatchResult(request: PermissionRequest, result: PermissionResult) {
    try {
        request.onResult(result)
    } catch (cancellationException: CancellationException) {
        throw cancellationException
    } catch (throwable: Throwable) {
        PugLogger.error("AppPermissionRequest", "[dispatchResult] 权限结果回调执行失败", throwable)
    }
}

@Composable
internal fun PermissionUsagePanel(permissions: List<PermissionUsage>, batchKey: BatchKey, onDismiss: () -> Unit, modifier: Modifier) {
    // Keyed on batchKey, so each batch starts with a zero drag offset.
    val dragOffsetPx = remember(batchKey) { mutableStateOf(0.0f) }
    val panelShape = RoundedCornerShape(bottomEnd = 20.dp, bottomStart = 20.dp)
    // Rounded only at the bottom and padded below the status bar; any net upward drag, however
    // short, dismisses it when the drag ends, the detector restarts per batch, and a polite live
    // region lets accessibility services announce the text.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(elevation = 12.dp, shape = panelShape)
            .background(color = Color.White, shape = panelShape)
            .statusBarsPadding()
            .padding(top = 16.dp)
            .pointerInput(batchKey) {
                // Dragging the panel upwards dismisses it.
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (dragOffsetPx.value < 0f) onDismiss()
                        dragOffsetPx.value = 0f
                    },
                    onVerticalDrag = { _, dragAmount -> dragOffsetPx.value += dragAmount },
                )
            }
            .semantics { liveRegion = LiveRegionMode.Polite },
    ) {
        // One title and description per permission in the current batch that has usage text.
        permissions.forEach { permission ->
            Column(modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 16.dp)) {
                Text(text = permission.title, color = Color(0xFF2C2E47), fontSize = 16.sp, fontWeight = FontWeight.Medium)
                Text(text = permission.description, modifier = Modifier.padding(top = 10.dp), color = Color(0xFF2E2E47), fontSize = 13.sp)
            }
        }
    }
}

/**
 * An empty collection returns without opening an editor; the KTX edit block applies asynchronously
 * by default.
 */
internal fun Context.clearPermissionRecords(permissions: Collection<String>) {
    if (permissions.isEmpty()) return
    getSharedPreferences("app_permission_requests", Context.MODE_PRIVATE).edit {
        permissions.forEach { permission -> remove(permission) }
    }
}
