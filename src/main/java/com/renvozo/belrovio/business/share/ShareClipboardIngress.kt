package com.renvozo.belrovio.business.share

/**
 * Returns null whenever the resolved outcome carries no detail.
 */
object ShareClipboardIngress {
    /**
     * 剪贴板识别的极简入口：只返回识别出的 detail。
     * 需要完整 outcome 时请走 resolveOutcomeFromClipboardText。
     */
    suspend fun resolveFromClipboardText(text: String): ShareResolveDetail? =
        resolveOutcomeFromClipboardText(text).detail
}
