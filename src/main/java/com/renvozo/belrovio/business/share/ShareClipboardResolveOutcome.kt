package com.renvozo.belrovio.business.share

import sharedata.ShareDetail

/**
 * Only status is required. The other fields stay null unless the caller fills them.
 */
data class ShareClipboardResolveOutcome(
    val status: ShareClipboardResolveStatus,
    val shareCode: String? = null,
    val detail: ShareDetail? = null,
    val serverCode: Int? = null,
    val serverMessage: String? = null,
)
