/*
 * Handles a channel click. It switches off the fragment's resultReady flag, then launches
 * ShareAfterResumeBlock with the activity, web view, share entity and channel once the fragment is
 * resumed.
 */
package com.renvozo.webview.share

import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.ShareEntity

/**
 * 点击分享渠道后，在页面 resume 时执行分享
 */
class ShareClickHandler(
    @JvmField val fragment: WebViewShareDialogFragment,
    @JvmField val webView: CommonWebView,
    @JvmField val shareEntity: ShareEntity,
) : (String) -> Unit {

    override fun invoke(channel: String) {
        // 只响应一次点击
        if (!fragment.resultReady) {
            return
        }
        // The flag is cleared before the activity check, so even a click with no activity blocks
        // later clicks.
        fragment.resultReady = false
        val activity = fragment.activity ?: return
        fragment.lifecycleScope.launchWhenResumed(
            ShareAfterResumeBlock(
                activity,
                webView,
                shareEntity,
                channel,
                fragment
            )
        )
    }
}
