/*
 * Opens the app's share sheet for the web view's current share entity when a page asks for it.
 * `execute` only asks for the JSON parameters. The inner receiver then checks the activity, the
 * share entity and the supported channels. It keeps only the requested channels the app supports
 * and hands the share to `shareScriptListener` once the activity is resumed. The page gets one
 * reply per callback from the listener, or a 500 reply when the entity or the channel list is
 * missing.
 */
package com.renvozo.webview.protocol.share

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class ShowShareBottomSheetProtocol(activity: Activity, view: CommonWebView, uri: Uri) :
    BaseCommandScript(activity, view, uri) {
    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        // Parsing is asynchronous, so all of the work happens in `ShareParamsReceiver` and
        // `execute` returns right away.
        requestParams<RequestParams>(ShareParamsReceiver())
        return true
    }

    private inner class ShareParamsReceiver : JsonParamCallback<RequestParams>(RequestParams::class.java) {
        override fun onReceiveValue(t: RequestParams) {
            // If the activity or web view is gone, the request ends here and the page gets no
            // reply.
            val activity = this@ShowShareBottomSheetProtocol.activity ?: return
            val webView = this@ShowShareBottomSheetProtocol.webView ?: return
            // Only a `FragmentActivity` offers the `lifecycleScope` used below; any other activity
            // also ends without a reply.
            if (activity !is FragmentActivity) {
                return
            }
            val shareEntity = webView.getShareEntity()
            if (shareEntity == null) {
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(t, 500, "shareEntity is null!")))
                return
            }
            val supportedChannels = appCommandScriptListener.getSupportedChannels()
            if (supportedChannels.isEmpty()) {
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(t, 500, "channels is empty!")))
                return
            }
            val channels = arrayListOf<String>()
            // Filters the page's list against the supported one, keeping the page's order and any
            // repeats. For example, a request for [a, b, b] with support for [b, c] gives [b, b].
            // An empty request leaves `channels` empty.
            if (t.channels.isNotEmpty()) {
                for (channel in t.channels) {
                    if (supportedChannels.contains(channel)) {
                        channels.add(channel)
                    }
                }
            }
            // The share waits until the activity is resumed, so the sheet is not shown while the
            // activity is in the background.
            activity.lifecycleScope.launchWhenResumed {
                shareScriptListener.share(
                    activity,
                    webView,
                    shareEntity,
                    channels,
                    { code, message, channel ->
                        // A null channel means the sheet was closed without sharing
                        val data = if (channel == null) {
                            mapOf("name" to "close", "reached" to false)
                        } else {
                            mapOf("name" to channel, "reached" to true)
                        }
                        // Each callback from the listener sends a reply carrying its code and
                        // message, plus the channel name and whether it was reached.
                        evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(t, code, message), data))
                    }
                )
            }
        }
    }

    class RequestParams : UnProguard {
        @SerializedName("forwardEntry")
        var forwardEntry = false

        @SerializedName("trackParams")
        var trackParams: Map<String, Any>? = null

        @SerializedName("channels")
        var channels: ArrayList<String> = arrayListOf()

        @SerializedName("theme")
        var theme: String = "light"

        /**
         * True only for an empty theme or exactly "light"; for example, "dark" or "Light" gives
         * false.
         */
        val lightTheme: Boolean
            get() {
                return this.theme.isEmpty() || this.theme == "light"
            }
    }
}
