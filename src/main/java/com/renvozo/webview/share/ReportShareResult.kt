package com.renvozo.webview.share

import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.protocol.ShareEntity

/**
 * Run the share through the default share handler; its result goes to [fragment]
 *
 * @param commonWebView the [CommonWebView] instance
 * @param shareEntity the [ShareEntity] instance that contains the share data
 * @param channel the share channel
 * @param fragment [WebViewShareDialogFragment] instance
 */
suspend fun reportShareResult(
    commonWebView: CommonWebView,
    shareEntity: ShareEntity,
    channel: String,
    fragment: WebViewShareDialogFragment
) {
    // The listener holds the fragment weakly, so a result that arrives after the fragment is
    // collected is dropped without reaching the callback.
    val listener = WebViewShareDialogFragment.ShareResultListener(fragment, channel)
    val shareHandler = DefaultListeners.shareHandler
    shareHandler.share(fragment.requireActivity(), commonWebView, shareEntity, channel, listener)
}
