/*
 * Clipboard share-code resolution result: status is required, while the code, detail and server
 * fields default to null.
 */
package com.renvozo.belrovio.business.share

import share.ShareCodeDetail

data class ShareClipboardResolveOutcome(
    val status: ShareClipboardResolveStatus,
    val shareCode: String? = null,
    val detail: ShareCodeDetail? = null,
    val serverCode: Int? = null,
    val serverMessage: String? = null,
)
