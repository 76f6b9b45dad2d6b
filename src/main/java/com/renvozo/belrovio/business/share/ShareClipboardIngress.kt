package com.renvozo.belrovio.business.share

import android.content.Context
import com.renvozo.belrovio.business.report.ReportUtils
import com.renvozo.belrovio.business.share.repository.ShareRepository
import com.renvozo.belrovio.foundation.result.AppFailure
import com.renvozo.belrovio.foundation.result.AppResult
import share.ShareCodeDetail

/**
 * Returns null whenever the resolved outcome carries no detail.
 */
object ShareClipboardIngress {
    /**
     * 剪贴板识别的极简入口：只返回识别出的 detail。
     * 需要完整 outcome 时请走 resolveOutcomeFromClipboardText。
     */
    suspend fun resolveFromClipboardText(text: String): ShareCodeDetail? =
        resolveOutcomeFromClipboardText(text).detail

    /**
     * The server's answer for the share code in clipboard text: null without a code; a code that
     * was shown lately or set aside is ignored.
     */
    suspend fun resolveForeground(context: Context, text: String): ShareClipboardResolveOutcome? {
        val code = ShareCodeExtractor.extractShareCode(text) ?: return null
        val shown = ShareHistoryStore(context).preferences.getString("recent-shown-codes", null)?.split("\n").orEmpty()
        if (code == ReportUtils.cachedTag || code in shown) {
            return ShareClipboardResolveOutcome(ShareClipboardResolveStatus.IGNORED, code)
        }
        return resolveOutcomeFromClipboardText(text)
    }

    /** Looks the text's share code up on the server: resolved, refused with its message, or failed. */
    suspend fun resolveOutcomeFromClipboardText(text: String): ShareClipboardResolveOutcome {
        val code = ShareCodeExtractor.extractShareCode(text)
            ?: return ShareClipboardResolveOutcome(ShareClipboardResolveStatus.IGNORED)
        return when (val result = ShareRepository.getShareCode(code)) {
            is AppResult.Success -> ShareClipboardResolveOutcome(ShareClipboardResolveStatus.RESOLVED, code, result.value)
            is AppResult.Failure -> when (val reason = result.reason) {
                is AppFailure.Server -> ShareClipboardResolveOutcome(
                    ShareClipboardResolveStatus.SERVER_REJECTED, code, serverCode = reason.code, serverMessage = reason.message,
                )
                else -> ShareClipboardResolveOutcome(ShareClipboardResolveStatus.FAILED, code)
            }
        }
    }
}
