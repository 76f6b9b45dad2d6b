package com.renvozo.webview.share

import android.app.Activity
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.ShareEntity
import kotlinx.coroutines.CoroutineScope

/** Shares [shareEntity] to [channel] once the sheet's page is resumed; the result goes to [fragment]. */
class ShareAfterResumeBlock(
    val activity: Activity,
    val webView: CommonWebView,
    val shareEntity: ShareEntity,
    val channel: String,
    val fragment: WebViewShareDialogFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = reportShareResult(webView, shareEntity, channel, fragment)
}
