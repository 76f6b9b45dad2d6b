/*
 * Validates a community report request, uploads its attachments, and posts the report to the
 * remote API as a form. Every input check runs before credentials are resolved or uploads start.
 * Credentials are resolved again after uploading, and the form is sent only if they still match.
 */
package com.renvozo.belrovio.business.report.data

import com.renvozo.belrovio.business.report.model.CommunityReportReason
import com.renvozo.belrovio.foundation.media.AndroidImageUploader
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RemoteApiException
import request.ReportRequest

internal class ApiReportDataSource(
    private val api: RemoteApiClient,
    private val mediaUploader: AndroidImageUploader,
) {
    suspend fun submitReport(request: ReportRequest) {
        val patternId = request.postId.trim().toLongOrNull()
        // After trimming, the ID must parse as a positive Long: " 42 " passes, while "0", "-5" or
        // "abc" throw IllegalArgumentException.
        require(patternId != null && patternId > 0L) { "postId 必须是有效的服务端数字 ID" }
        val description = request.description.trim()
        require(description.isNotEmpty()) { "举报描述不能为空" }
        // The limit counts Unicode code points, so an emoji stored as a surrogate pair counts once
        // toward the 300.
        require(description.codePointCount() <= MAX_DESCRIPTION_LENGTH) { "举报描述最多三百字" }
        val attachments = request.attachments
        require(attachments.size <= MAX_ATTACHMENT_COUNT) { "举报附件最多三张" }
        attachments.forEach { attachment ->
            require(!attachment.platformReference.isBlank()) { "举报附件引用不能为空" }
        }
        // Attachments are compared by platform reference, so two entries with the same reference
        // are rejected.
        require(
            attachments
                .map { attachment -> attachment.platformReference }
                .distinct()
                .size == attachments.size,
        ) { "举报附件不能重复" }

        val credentials = api.resolveCredentials(requireAuth = true)
        val attachmentUris = attachments.map { attachment ->
            mediaUploader.upload(attachment).uri.trim()
        }
        require(attachmentUris.none { it.isEmpty() }) { "举报附件上传结果无效" }
        require(attachmentUris.distinct().size == attachmentUris.size) { "举报附件上传结果无效" }

        // If the account changed while the uploads ran, nothing is sent and Unauthorized is thrown
        // instead.
        val currentCredentials = api.resolveCredentials(requireAuth = true)
        if (currentCredentials != credentials) {
            throw RemoteApiException.Unauthorized()
        }
        val params = buildList {
            add("pattern_id" to request.postId.trim())
            val reportType = when (request.reason) {
                CommunityReportReason.FALSE_PATTERN -> 1
                CommunityReportReason.INFRINGEMENT -> 2
                CommunityReportReason.PORNOGRAPHIC -> 3
                CommunityReportReason.OTHER -> 4
            }
            add("report_type" to reportType.toString())
            add("description" to description)
            // URIs are joined with commas, so with no attachments this field is an empty string.
            add("attachment_uris" to attachmentUris.joinToString(","))
        }
        api.postFormWithoutData(
            path = REPORT_PATH,
            formFields = params,
            account = currentCredentials,
            requestTimeoutMillis = REPORT_TIMEOUT_MS,
        )
    }

    private fun String.codePointCount(): Int {
        var count = 0
        var index = 0
        while (index < length) {
            count += 1
            // A high surrogate followed by a low surrogate advances two chars and counts as one,
            // while a lone surrogate counts as one char: "a" plus one emoji (length 3) gives 2.
            index += if (
                this[index].isHighSurrogate() &&
                index + 1 < length &&
                this[index + 1].isLowSurrogate()
            ) {
                2
            } else {
                1
            }
        }
        return count
    }

    private companion object {
        const val REPORT_PATH = "app/belrovio/user_report"
        const val REPORT_TIMEOUT_MS = 30_000L
        const val MAX_DESCRIPTION_LENGTH = 300
        const val MAX_ATTACHMENT_COUNT = 3
    }
}
