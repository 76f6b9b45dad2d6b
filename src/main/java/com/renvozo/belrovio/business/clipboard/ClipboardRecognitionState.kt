package com.renvozo.belrovio.business.clipboard

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import com.renvozo.belrovio.business.report.ReportUtils
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import kotlinx.coroutines.Job
import share.ShareRecognitionPreview

@Stable
class ClipboardRecognitionState(
    val onTextRecognized: (String) -> Unit,
    internal val redemptionHistory: ClipboardRedemptionHistory,
) {
    val onCloseRedemption: () -> Unit = { SubscriptionManager.eventCallbacks.currentRequest?.dismiss() }
    val previewState = mutableStateOf<ShareRecognitionPreview?>(null)
    val busy = mutableStateOf(false)
    val retryPending = mutableStateOf(false)
    internal var job: Job? = null
    internal var pendingCount = 0
    internal var onRequestDetection: (() -> Unit)? = null

    /**
     * True while a preview is shown or a detection is running.
     */
    val isActive: Boolean get() = previewState.value != null || busy.value
    /**
     * Cancel keeps the preview. Reset also hides it, closes any open redemption request and zeroes
     * the counters.
     */
    fun cancel() { job?.cancel(); job = null; ReportUtils.cachedTag = null }
    fun reset() {
        cancel(); previewState.value = null; onCloseRedemption()
        busy.value = false; pendingCount = 0; retryPending.value = false
    }
    /**
     * The count never drops below zero. retryPending turns false once it reaches zero, e.g. going
     * from 1 to 0.
     */
    internal fun decrementPending() {
        if (pendingCount > 0) pendingCount--
        retryPending.value = pendingCount > 0
    }
    /** A paywall that pauses recognition is opening; each close or failure lowers it again. */
    internal fun incrementPending() { pendingCount++ }
    /** A redemption code consumed by a purchase is not offered again for this account. */
    internal fun recordFingerprint(fingerprint: String) = redemptionHistory.recordFingerprint(fingerprint)
    internal fun setBusy(value: Boolean) { busy.value = value }
    /** A clipboard redemption that was started has closed: recognition may run again. */
    internal fun finishRedemption() = setBusy(false)
}
