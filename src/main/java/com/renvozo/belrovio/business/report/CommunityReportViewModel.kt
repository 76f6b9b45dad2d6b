/*
 * Drives the community report form. Each edit method copies the state held in one
 * MutableStateFlow, and the UI observes its read-only view. Editing the reason, details or
 * attachments clears any validation error. submit validates a snapshot and sets isSubmitting, then
 * sends a ReportRequest for the fixed target in viewModelScope. It then records either a success
 * message with isSubmitted or a failure message, which the UI clears through consumeMessage.
 */
package com.renvozo.belrovio.business.report

import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModel
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.report.model.CommunityReportReason
import com.renvozo.belrovio.business.report.repository.ReportRepository
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import com.renvozo.belrovio.foundation.result.messageOf
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import com.renvozo.belrovio.foundation.result.HandledAppFailureException
import com.renvozo.belrovio.foundation.style.AppText
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.PugLogger
import text.runeSize
import request.ReportRequest
import report.ReportTarget

/**
 * Shared by the input cap in updateDetails and the length check in submit.
 */
private const val MAX_DETAILS_LENGTH = 300

internal class CommunityReportViewModel(
    private val repository: ReportRepository,
    private val target: ReportTarget
) : ViewModel() {
    private val mutableState = MutableStateFlow(CommunityReportUiState())
    /**
     * Holds the running send so submit can ignore taps while it is still active.
     */
    private var submitJob: Job? = null
    val state: StateFlow<CommunityReportUiState> = mutableState.asStateFlow()

    fun selectReason(reason: CommunityReportReason) {
        mutableState.update { it.copy(reason = reason, validationError = null) }
    }

    fun updateDetails(details: String) {
        mutableState.update { current ->
            // Keeps at most MAX_DETAILS_LENGTH characters, counting a surrogate pair as one.
            var end = 0
            var count = 0
            while (end < details.length && count < MAX_DETAILS_LENGTH) {
                val ch = details[end]
                // For "a😀b" with a limit of 2, "a" counts 1, the emoji's two chars advance end by
                // 2 but count by 1, so the loop stops with end 3 and keeps "a😀".
                end += if (ch.isHighSurrogate() && end + 1 < details.length && details[end + 1].isLowSurrogate()) 2 else 1
                count++
            }
            // Cutting at end never splits a surrogate pair, because a pair is only ever stepped
            // over whole.
            current.copy(details = details.substring(0, end), validationError = null)
        }
    }

    /** Appends picked images, keeping at most three and dropping ones already attached. */
    fun addAttachments(assets: List<AlbumAsset>) {
        // Existing attachments come first, so with two attached and three new unique picks only
        // the first pick fills the third slot.
        mutableState.update { current ->
            val attachments = (current.attachments + assets).distinctBy { it.mediaStoreId }.take(3)
            current.copy(attachments = attachments, validationError = null)
        }
    }

    fun removeAttachment(asset: AlbumAsset) {
        mutableState.update { current ->
            current.copy(attachments = current.attachments.filter { it.mediaStoreId != asset.mediaStoreId }, validationError = null)
        }
    }

    fun submit() {
        // isSubmitted is only set on success and nothing here resets it, so a view model can send
        // at most one successful report.
        if (submitJob?.isActive == true || mutableState.value.isSubmitted) return
        // The request is built from this snapshot, so edits made while the send runs do not change
        // what is sent.
        val current = mutableState.value
        val normalizedDetails = current.details.trim()
        // The first failing check wins: a missing reason is reported before empty details, and
        // whitespace-only details count as empty.
        val error = when {
            current.reason == null -> AppText(R.string.report_select_type)
            normalizedDetails.isEmpty() -> AppText(R.string.report_enter_description)
            // Compares runeSize of the trimmed text against the same limit that updateDetails
            // applies while typing.
            normalizedDetails.runeSize() > MAX_DETAILS_LENGTH -> AppText(R.string.report_description_too_long)
            else -> null
        }
        if (error != null) {
            mutableState.update { it.copy(validationError = error) }
            return
        }
        // Clears the old message before sending so stale feedback is not shown again.
        mutableState.update { it.copy(isSubmitting = true, validationError = null, message = null) }
        submitJob = viewModelScope.launch {
            runCatching {
                // Validation above already rejected a null reason, so this throw only satisfies
                // the nullable type.
                val reason = current.reason ?: throw IllegalArgumentException("\u7f3a\u5c11\u5fc5\u9700\u8f93\u5165")
                val request = ReportRequest(
                    target.targetId,
                    reason,
                    normalizedDetails,
                    current.attachments.map { LocalImageAsset(it.uri.toString()) }
                )
                // Any exception from building the request or from this call ends up in onFailure.
                repository.submitReport(request).unwrapOrThrow()
            }.onSuccess {
                mutableState.update {
                    it.copy(isSubmitting = false, message = AppText(R.string.report_submitted), isSubmitted = true)
                }
            }.onFailure { failure ->
                if (failure is CancellationException) throw failure
                // Cancellation is rethrown first so it does not surface as an error. Only a
                // HandledAppFailureException can supply a server reason; any other failure gets
                // the generic text.
                val serverMessage = (failure as? HandledAppFailureException)?.reason?.messageOf()
                mutableState.update {
                    val message = if (serverMessage != null) {
                        AppText(R.string.report_server_message, listOf(serverMessage))
                    } else {
                        AppText(R.string.report_submit_failed)
                    }
                    it.copy(isSubmitting = false, message = message)
                }
                // The failure is logged with the target id and not rethrown. isSubmitted stays
                // false, so the user can submit again.
                PugLogger.error(
                    "CommunityReportViewModel",
                    "[submit] \u4e3e\u62a5\u63d0\u4ea4\u5931\u8d25\uff0cpostId=" + target.targetId,
                    failure
                )
            }
        }
    }

    /**
     * Only the message is cleared; isSubmitted stays set so the UI can still tell that the report
     * went through.
     */
    fun consumeMessage() {
        mutableState.update { it.copy(message = null) }
    }
}
