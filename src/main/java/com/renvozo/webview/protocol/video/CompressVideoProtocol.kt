/*
 * Handles a page's request to compress a video. It refuses in basic mode, reads the JSON
 * parameters through Receiver and checks that the source file exists. It then hands the work to
 * CompressVideoProtocolOnReceiveValue on the web view's main-thread scope. Each failure goes back
 * to the page as a WebViewResult carrying the handler code.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.WebViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CompressVideoProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        // In basic mode the page gets code 401001 at once, and no parameters are read.
        if (CommonWebView.isBasicMode()) {
            WebViewResult(
                handlerCode,
                ResponseMeta(null, 401001, "Disagree Privacy Policy")
            ).let { evaluateJavascript(it) }
            return true
        }
        requestParams(Receiver())
        return false
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    inner class Receiver : JsonParamCallback<CompressVideoParams>(CompressVideoParams::class.java) {
        override fun onReceiveValue(params: CompressVideoParams) {
            // Stops without replying when the web view or activity is gone, so no result reaches
            // the page.
            val webView = getWebView() ?: return
            val activity = activity ?: return

            if (params.src.isEmpty() || !WebViewUtils.isFileAvailable(activity, params.src)) {
                WebViewResult(
                    handlerCode,
                    ResponseMeta(params, 404, "file not found.")
                ).let {
                    evaluateJavascript(it)
                }
                return
            }

            webView.getViewScope().launch(Dispatchers.Main) {
                CompressVideoProtocolOnReceiveValue(webView, this@CompressVideoProtocol, activity, params).compress()
            }
        }
    }
}
