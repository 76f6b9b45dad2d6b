/*
 * Input helpers for the share data sources that validate ids and assemble link text.
 */
package com.renvozo.belrovio.business.share.data

/**
 * Returns the trimmed text, not the parsed number: " 7 " yields "7", while "0", "-3" or "x" throw.
 */
internal fun String.parseServiceId(fieldName: String): String {
    val normalized = trim()
    val id = normalized.toLongOrNull()
    if (id == null || id <= 0L) {
        throw IllegalArgumentException("$fieldName 必须是有效的服务端数字 ID")
    }
    return normalized
}

// Appends the share code as a "#code#" tag unless the text already mentions it.
internal fun buildShareLinkText(text: String, shareCode: String): String {
    val baseText = text.trim()
    val normalizedShareCode = shareCode.trim()
    // A blank code leaves the trimmed text unchanged.
    if (normalizedShareCode.isEmpty()) return baseText
    val topicTag = "#$normalizedShareCode#"
    return if (
        baseText.contains(topicTag) ||
        baseText.contains(normalizedShareCode)
    ) {
        baseText
    } else {
        "$baseText $topicTag"
    }
}
