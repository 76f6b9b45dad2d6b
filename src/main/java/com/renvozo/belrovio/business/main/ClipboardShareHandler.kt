/*
 * Waits briefly for the clipboard to settle, then extracts a share code from the first clip item
 * and resolves it, but only if no preview is showing and clipboard sharing is permitted. A
 * resolved pattern post or user profile is loaded and placed in clipboardSharePreview for display.
 * Content from the current account, unsupported types and server rejections instead record the
 * code in ClipboardShareState, so later reads can filter repeats. The permission is checked again
 * after each suspending step, so a preview is not shown once permission is revoked mid-request.
 */
package com.renvozo.belrovio.business.main

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableState
import clipboard.ClipboardShareState
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.share.ClipboardShareCodeExtractor
import com.renvozo.belrovio.business.share.ClipboardShareResolver
import com.renvozo.belrovio.business.share.ShareClipboardResolveStatus
import com.renvozo.belrovio.business.share.model.SharePayloadType
import com.renvozo.belrovio.business.share.repository.ShareRepository
import app.account.AccountService
import com.renvozo.belrovio.foundation.result.AppError
import com.renvozo.belrovio.foundation.result.AppResult
import kotlinx.coroutines.delay
import logging.PugLogger
import preview.ClipboardSharePreview
import toast.Toaster

private const val CLIPBOARD_STABILIZATION_MILLIS = 400L

internal suspend fun handleClipboardShare(
    context: Context,
    accountService: AccountService,
    clipboardSharePreview: MutableState<ClipboardSharePreview?>,
) {
    fun clipboardSharePermitted(): Boolean {
        return ClipboardShareState.isSharePermissionEnabled(context)
    }

    // The trimmed code becomes lastCode, and a pending code equal to it is cleared. A blank code
    // leaves the state untouched.
    fun rememberCode(code: String) {
        val normalizedCode = code.trim()
        if (normalizedCode.isEmpty()) return
        ClipboardShareState.lastCode = normalizedCode
        if (ClipboardShareState.pendingCode == normalizedCode) {
            ClipboardShareState.pendingCode = null
        }
    }

    delay(CLIPBOARD_STABILIZATION_MILLIS)
    // A preview that is already showing is never replaced, and in that case the clipboard is not
    // even read.
    if (clipboardSharePreview.value != null) return

    val result = if (!clipboardSharePermitted()) {
        null
    } else {
        // Yields null when there is no clipboard service, no clip, or a clip with itemCount 0,
        // which is checked before getItemAt(0).
        context.getSystemService(ClipboardManager::class.java)?.let { clipboardManager ->
            val text = clipboardManager.primaryClip
                ?.takeIf { clip -> clip.itemCount > 0 }
                ?.getItemAt(0)
                ?.coerceToText(context)
                ?.toString()
                ?: return@let null
            val extractedCode = ClipboardShareCodeExtractor.extract(text)
            when {
                extractedCode == null -> null
                // In bypass mode, even a recently shown code is resolved again, and rememberCode
                // is skipped.
                ClipboardShareState.shouldBypassCodeRepeatFilter(context) -> {
                    ClipboardShareResolver.resolve(clipboardText = text)
                }

                // A recently shown code is remembered again and no request is made.
                ClipboardShareState.isRecentlyShownCode(context, extractedCode) -> {
                    rememberCode(extractedCode)
                    PugLogger.info(
                        "ClipboardShareDetector",
                        "分享码已在近期展示，跳过 code=$extractedCode",
                    )
                    null
                }

                else -> ClipboardShareResolver.resolve(clipboardText = text)
            }
        }
    }
    if (result == null) return

    val currentCode = result.code
    // Checked again after the resolve call, before any toast or state change.
    if (!clipboardSharePermitted()) return
    when (result.status) {
        ShareClipboardResolveStatus.RESOLVED -> {
            val payload = result.payload ?: run {
                PugLogger.warn("AppShell", "[clipboardShare] 分享码成功结果缺少详情 code=${currentCode.orEmpty()}")
                return
            }
            // Content shared by the current account is not previewed; its code is only remembered.
            val shouldOpenOwnContent = !ClipboardShareState.shouldBypassClipboardRestrictions(context) &&
                accountService.isLoggedIn() &&
                accountService.getUserId().isNotBlank() &&
                payload.actorAccountId == accountService.getUserId()
            if (shouldOpenOwnContent) {
                rememberCode(payload.code)
                return
            }
            when (
                val content = when (payload.payloadType) {
                    SharePayloadType.PATTERN_POST -> ShareRepository.loadPattern(payload)
                    SharePayloadType.USER_PROFILE -> ShareRepository.loadUserProfile(payload)
                    // These types resolve successfully but are mapped to an UnsupportedShareType
                    // failure, which leads to the invalid-target toast and to the code being
                    // remembered below.
                    SharePayloadType.GENERATION_RECORD,
                    SharePayloadType.CREATION,
                    -> AppResult.Failure(
                        AppError.UnsupportedShareType("当前分享类型不支持启动识别"),
                    )
                }
            ) {
                is AppResult.Success -> {
                    if (!clipboardSharePermitted()) {
                        return
                    }
                    clipboardSharePreview.value = content.value
                }

                is AppResult.Failure -> {
                    // Only unsupported types are remembered. Other load failures are just logged,
                    // so the same code is tried again on the next clipboard read.
                    if (content.error is AppError.UnsupportedShareType) {
                        Toaster.show(R.string.share_invalid_target)
                        rememberCode(payload.code)
                    }
                    PugLogger.warn(
                        "AppShell",
                        "[clipboardShare] 分享目标加载失败，已跳过 code=${payload.code} reason=${content.error}",
                    )
                    return
                }
            }
        }

        ShareClipboardResolveStatus.SERVER_REJECTED -> {
            // A server message that is null or blank after trimming, such as "  ", falls back to
            // share_content_unavailable.
            result.message?.trim()?.takeIf { message -> message.isNotEmpty() }?.let { message ->
                Toaster.show(message)
            } ?: Toaster.show(R.string.share_content_unavailable)
            currentCode?.takeIf { code ->
                code.isNotBlank()
            }?.let(::rememberCode)
        }

        // IGNORED and FAILED remember nothing, so the code stays eligible for another attempt.
        ShareClipboardResolveStatus.IGNORED -> Unit
        ShareClipboardResolveStatus.FAILED -> {
            PugLogger.warn("AppShell", "[clipboardShare] 分享码请求失败 code=${currentCode.orEmpty()}")
        }
    }
}
