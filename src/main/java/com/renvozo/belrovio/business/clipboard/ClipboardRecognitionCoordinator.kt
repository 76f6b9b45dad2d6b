/*
 * Detects a share code or a redemption code on the clipboard while the activity is in the
 * foreground, and routes it to share-preview or redemption handling. requestDetection starts one
 * coroutine that waits, checks eligibility again, reads the clipboard text, and passes it to
 * resolveShare when ShareCodeExtractor finds a code, or to resolveRedemption otherwise.
 * ClipboardRecognitionState is shared by all of them: its retry flag, active flag, job, busy flag,
 * preview and redemption history gate each step. Both paths record the account code (the logged-in
 * user id, or empty) at the start. They pass it to isEligible after each suspension, so a login or
 * logout in between drops the result.
 */
package com.renvozo.belrovio.business.clipboard

import app.account.AccountService
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.report.ReportUtils
import com.renvozo.belrovio.business.share.ShareClipboardIngress
import com.renvozo.belrovio.business.share.ShareClipboardResolveStatus
import com.renvozo.belrovio.business.share.ShareCodeExtractor
import com.renvozo.belrovio.business.share.model.SharePayloadType
import com.renvozo.belrovio.business.share.repository.ShareRecognitionRepository
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.service.subscription.ClipboardRedemptionPreparation
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import com.renvozo.belrovio.foundation.startup.AppStartup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import logging.PugLogger
import app.toast.ToastHelper
import java.util.concurrent.CancellationException

@StabilityInferred(parameters = 0)
internal class ClipboardRecognitionCoordinator(
    private val activity: FragmentActivity,
    internal val state: ClipboardRecognitionState,
    private val clipboard: AccountService,
    private val scope: CoroutineScope
) {
    /**
     * Read once at construction. It is empty when no user is logged in.
     */
    internal var currentCode = readClipboardCode()

    /**
     * Does nothing while a retry is pending, while the state is active, while an earlier job is
     * still running, or when the activity is not eligible.
     */
    fun requestDetection() {
        if (state.retryPending.value || state.isActive || state.job?.isActive == true || !isEligible()) {
            return
        }
        state.job = scope.launch {
            // A CancellationException is rethrown so that cancelling the job is not logged as a
            // failure. Any other error is logged and swallowed.
            runCatching {
                // The wait can change focus, lifecycle or state, so the same checks run again
                // afterwards.
                delay(400)
                if (state.retryPending.value || state.isActive || !isEligible()) return@runCatching
                // The code is read before the text, and later checks compare against this value.
                val clipboardCode = readClipboardCode()
                val clipboardText = ClipboardReader.readClipboardText(activity)
                    ?: return@runCatching
                if (ShareCodeExtractor.extractShareCode(clipboardText) != null) {
                    resolveShare(clipboardText, clipboardCode)
                } else {
                    resolveRedemption(clipboardText, clipboardCode)
                }
            }.onFailure { e ->
                if (e is CancellationException) throw e
                PugLogger.error("ClipboardRecognition", "剪贴板识别失败，等待下次前台重试", e)
            }
        }
    }

    /**
     * Returns early when this text-and-code fingerprint is already in the history, or when prepare
     * does not return READY.
     */
    private suspend fun resolveRedemption(
        clipboardText: String,
        clipboardCode: String
    ) {
        val fingerprint = ClipboardRedemptionHistory.Fingerprint.compute(clipboardText, clipboardCode)
        if (state.redemptionHistory.loadFingerprints().contains(fingerprint)) return
        if (SubscriptionManager.eventCallbacks.prepare(clipboardText) != ClipboardRedemptionPreparation.READY) return
        currentCoroutineContext().ensureActive()
        if (!isEligible(clipboardCode) || state.isActive) return
        // busy is set before redeemClipboardCode runs. It is cleared here only if the call throws
        // or returns false. When the call returns true, busy is left set, and
        // state::finishRedemption is handed to the call.
        state.setBusy(true)
        val invoked = try {
            // The lambdas give the redemption flow a recheck bound to the captured code and a way
            // to record the fingerprint.
            SubscriptionManager.redeemClipboardCode(
                activity,
                clipboardText,
                { isEligible(clipboardCode) },
                { state.redemptionHistory.recordFingerprint(fingerprint) },
                state::finishRedemption
            )
        } catch (e: Throwable) {
            state.setBusy(false)
            throw e
        }
        if (!invoked) {
            state.setBusy(false)
        }
    }

    private suspend fun resolveShare(
        clipboardText: String,
        clipboardCode: String
    ) {
        // A null outcome ends the call without any feedback.
        val outcome = ShareClipboardIngress.resolveForeground(activity, clipboardText) ?: return
        currentCoroutineContext().ensureActive()
        if (!isEligible(clipboardCode) || state.isActive) return
        when (outcome.status) {
            ShareClipboardResolveStatus.RESOLVED -> {
                val detail = outcome.detail
                    ?: return PugLogger.warn("ClipboardRecognition", "分享码成功结果缺少详情")
                // This is a debug flag read from the "debug_runtime_flags" preferences. It
                // defaults to false, and when true it lets the user's own share codes through.
                val bypassRestrictions = activity.applicationContext
                    .getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
                    .getBoolean("bypass_clipboard_share_restrictions", false)
                // A share code copied by the signed-in user who owns it is not shown back to them.
                if (!bypassRestrictions && clipboard.isLoggedIn() && clipboardCode.isNotBlank() &&
                    detail.uid == clipboardCode
                ) {
                    ReportUtils.suppressRepeatedShareFeedback(detail.shareCode)
                    return
                }
                // Only posts and profiles load a preview. The other two types become an
                // Unavailable failure, which leads to the invalid-target toast below.
                val result = when (detail.type) {
                    SharePayloadType.PATTERN_POST -> ShareRecognitionRepository.loadPostPreview(detail)
                    SharePayloadType.USER_PROFILE -> ShareRecognitionRepository.loadProfilePreview(detail)
                    SharePayloadType.GENERATION_RECORD,
                    SharePayloadType.CREATION -> AppResult.Failure(AppFailure.Unavailable("当前分享类型不支持启动识别"))
                }
                currentCoroutineContext().ensureActive()
                if (!isEligible(clipboardCode) || state.isActive) return
                when (result) {
                    is AppResult.Success -> {
                        val preview = result.value
                        // A null preview is always stored, which clears the current one. A
                        // non-null preview is dropped while a redemption is busy.
                        if (preview == null || !state.busy.value) {
                            state.previewState.value = preview
                        }
                    }

                    is AppResult.Failure -> {
                        val failure = result.reason
                        // Only Unavailable failures show a toast and suppress repeated feedback
                        // for the share code. Other failures are only logged.
                        if (failure is AppFailure.Unavailable) {
                            ToastHelper.show(R.string.share_invalid_target)
                            detail.shareCode.trim().takeIf { it.isNotEmpty() }
                                ?.let { ReportUtils.suppressRepeatedShareFeedback(it) }
                        }
                        PugLogger.warn("ClipboardRecognition", "分享目标加载失败，reason=$failure")
                    }
                }
            }

            ShareClipboardResolveStatus.SERVER_REJECTED -> {
                // A server message that is blank after trimming falls back to the generic
                // unavailable string.
                val message = outcome.serverMessage?.trim()?.takeIf { it.isNotEmpty() }
                if (message == null) {
                    ToastHelper.show(R.string.share_content_unavailable)
                } else {
                    ToastHelper.show(message)
                }
                outcome.shareCode?.takeIf { it.isNotBlank() }
                    ?.let { ReportUtils.suppressRepeatedShareFeedback(it) }
            }

            // IGNORED produces no feedback. FAILED is only logged.
            ShareClipboardResolveStatus.IGNORED -> Unit
            ShareClipboardResolveStatus.FAILED -> PugLogger.warn("ClipboardRecognition", "分享码解析请求失败")
        }
    }

    /**
     * The activity must be alive and resumed, its window must be focused, and its state must not
     * be saved yet. Privacy consent and the clipboard permission are also required. With the
     * default argument, the code comparison always matches. Passing a captured code makes any
     * account change since capture fail the check.
     */
    private fun isEligible(
        clipboardCode: String = readClipboardCode(),
        requireWindowFocus: Boolean = true
    ): Boolean {
        return !activity.isFinishing &&
            !activity.isDestroyed &&
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            (!requireWindowFocus || activity.window.decorView.hasWindowFocus()) &&
            !activity.supportFragmentManager.isStateSaved &&
            AppStartup.isPrivacyAgreed() &&
            ClipboardSharePermission.isEnabled(activity) &&
            readClipboardCode() == clipboardCode
    }

    /**
     * Returns empty when no user is logged in or when getUserId gives null.
     */
    internal fun readClipboardCode(): String {
        return clipboard.getUserId()?.takeIf { clipboard.isLoggedIn() }.orEmpty()
    }
}
