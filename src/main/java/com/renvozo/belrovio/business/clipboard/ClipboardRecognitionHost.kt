/*
 * Attaches clipboard recognition to the current activity and shows a dialog once a share preview
 * is found. On entry it wires clipboard, lifecycle and focus listeners to one coordinator and
 * exposes its requestDetection through the state. It also watches login changes and runs one
 * detection at once. The returned disposable undoes all of this. The preview held in the state
 * then drives a dialog that opens a profile or a post.
 */
package com.renvozo.belrovio.business.clipboard

import app.account.AccountService
import android.content.ClipboardManager
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.FragmentActivity
import com.renvozo.belrovio.business.report.ReportUtils
import com.renvozo.belrovio.business.share.ClipboardShareRecognitionDialog
import com.renvozo.belrovio.business.share.model.ShareRecognitionPreviewType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
fun ClipboardRecognitionHost(
    state: ClipboardRecognitionState,
    scope: CoroutineScope,
    repository: AccountService,
    onOpenPost: (String, () -> Unit) -> Unit,
    onOpenProfile: (String, () -> Unit) -> Unit,
) {
    // Without a FragmentActivity nothing is registered, and a no-op result keeps DisposableEffect
    // satisfied.
    val activity = LocalActivity.current as? FragmentActivity
    // A change in any key disposes the old registrations before new ones are made, so listeners
    // never stack up.
    DisposableEffect(activity, state, scope, repository) {
        if (activity == null) return@DisposableEffect NoOpDisposable()
        val coordinator = ClipboardRecognitionCoordinator(activity, state, repository, scope)
        val clipListener = PrimaryClipListener(coordinator)
        val lifecycle = ClipboardLifecycleObserver(coordinator, state)
        val focusListener = WindowFocusListener(coordinator, state)
        val dv = activity.window.decorView.viewTreeObserver
        dv.addOnWindowFocusChangeListener(focusListener)
        activity.lifecycle.addObserver(lifecycle)
        val clipboardManager = activity.getSystemService(ClipboardManager::class.java)
        clipboardManager?.addPrimaryClipChangedListener(clipListener)
        // Other code can start detection through the state without holding the coordinator;
        // dispose sets this back to null.
        state.onRequestDetection = coordinator::requestDetection
        // A changed account may see a different clipboard code, so start over.
        val job = repository.loginState.onEach {
            val next = coordinator.readClipboardCode()
            // The state is reset only when the code actually changes. A repeated login emission
            // with the same code leaves an open preview alone.
            if (coordinator.currentCode != next) {
                coordinator.currentCode = next
                coordinator.state.reset()
                coordinator.requestDetection()
            }
        }.launchIn(scope)
        // Runs one check right away, since the listeners only react to later clipboard, focus or
        // resume events.
        coordinator.requestDetection()
        ClipboardHostDisposable(job, state, clipboardManager, clipListener, activity, lifecycle, dv, focusListener)
    }

    state.previewState.value?.let { preview ->
        LaunchedEffect(preview.shareCode) {
            state.onTextRecognized(preview.shareCode)
            preview.shareCode.trim().takeIf { it.isNotEmpty() }?.let { code ->
                ReportUtils.cachedName = code
                // cachedTag is cleared only when it holds this same code; a different tag is kept.
                if (ReportUtils.cachedTag == code) {
                    ReportUtils.cachedTag = null
                }
            }
        }
        ClipboardShareRecognitionDialog(
            preview = preview,
            onPrimaryAction = {
                if (preview.type == ShareRecognitionPreviewType.PROFILE) {
                    onOpenProfile(preview.targetId, state.onCloseRedemption)
                } else {
                    onOpenPost(preview.targetId, state.onCloseRedemption)
                }
            },
            onDismiss = { state.reset() },
        )
    }
}
