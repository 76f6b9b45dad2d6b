/*
 * Answers a page's request for share channels by replying at once with the web view's share
 * entity, its supported channels set from the app listener.
 */
package com.renvozo.webview.protocol.share

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.protocol.WebViewResult

class GetShareChannelsProtocol(
    activity: Activity,
    private val webView: CommonWebView,
    uri: Uri
) : BaseCommandScript(activity, webView, uri) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // With no stored entity, an empty one is sent, so the page still gets a channel list.
        val shareEntity = webView.getShareEntity() ?: ShareEntity()
        shareEntity.supportedChannels = appCommandScriptListener.getSupportedChannels()
        evaluateJavascript(
            WebViewResult(
                handlerCode,
                ResponseMeta(),
                shareEntity
            )
        )
        return true
    }
}
