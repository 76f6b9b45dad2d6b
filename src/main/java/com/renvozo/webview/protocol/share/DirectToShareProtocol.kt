/*
 * Shares the web view's current share entity to a channel that the page names. execute hands a
 * ParamsHandler to requestParams1 and returns true at once. The handler receives the parsed params
 * and checks the activity, the share entity and the channel. It then runs the share handler and
 * replies through evaluateJavascript, tagged with handlerCode.
 */
package com.renvozo.webview.protocol.share

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

internal class DirectToShareProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, webView, uri) {

    override fun execute(): Boolean {
        requestParams1(ParamsHandler())
        return true
    }

    inner class ParamsHandler : JsonParamCallback<RequestParams>(RequestParams::class.java) {

        override fun onReceiveValue(proguard: RequestParams) {
            val params = proguard as RequestParams

            // If the activity or web view is gone, or the activity is not a FragmentActivity
            // (which lifecycleScope needs), it returns with no reply to the page.
            val activity = this@DirectToShareProtocol.activity ?: return
            val webView = this@DirectToShareProtocol.webView ?: return
            if (activity !is FragmentActivity) return

            val shareEntity = this@DirectToShareProtocol.webView?.getShareEntity()
            // A missing share entity is reported to the page as code 500.
            if (shareEntity == null) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(params, 500, "shareEntity is null!")
                    )
                )
                return
            }

            val allowChannels = appCommandScriptListener.getSupportedChannels()
            // A missing channel stays "" and passes only if the supported list contains "".
            if (!allowChannels.contains(params.channel)) {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(params, 500, "channel is invalid!")
                    )
                )
                return
            }

            // The share runs only while the activity is resumed, and it is dropped if the
            // lifecycle is destroyed first.
            activity.lifecycleScope.launchWhenResumed {
                // The page's reply carries the handler's code and message, with reached set to
                // true only when the code is 0.
                DefaultListeners.shareHandler.share(activity, webView, shareEntity, params.channel) { code: Int, errorMessage: String ->
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            ResponseMeta(params, code, errorMessage),
                            mapOf("reached" to (code == 0))
                        )
                    )
                }
            }
        }
    }

    override fun isNeedProcessInterval() = true

    class RequestParams : UnProguard {

        /**
         * Defaults to "" when the JSON has no channel key.
         */
        @SerializedName("channel")
        var channel = ""
    }
}
