/*
 * Answers a web page's request for app and device info by building a key/value map and posting it
 * back under the request's handler code. The map holds the app version, the channel when one is
 * set and the language. In basic mode it holds only a dataProtected flag set to true instead of
 * device details. It then merges extra params from the default listener and sub-module info from
 * the command-script listener. If the whole run takes more than 3000 ms, a timeout event carrying
 * the current URL is tracked.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.os.Build
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.WebViewUtils

class AppInfoProtocol(activity: Activity?, val commonWebView: CommonWebView, uri: Uri?) :
    BaseCommandScript(activity, commonWebView, uri) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        val startTime = System.currentTimeMillis()
        val map = HashMap<String, Any?>()
        // "build" is always sent as -1.
        map["build"] = -1
        map["version"] = WebContent.appVersion
        val channel = CommonWebView.getChannel()
        if (!channel.isNullOrEmpty()) {
            map["channel"] = channel
        }
        map["language"] = WebViewUtils.getLanguageCode()
        val screenMetrics = commonWebView.getScreenDisplayMetrics()
        // In basic mode no device or screen details are put in the map; the page only learns that
        // data is protected.
        if (CommonWebView.isBasicMode()) {
            map["dataProtected"] = true
        } else {
            // The shape is MANUFACTURER_MODEL,SDK,WxH,heapMB, e.g. "maker_model,33,1080X2400,512";
            // the max heap in bytes is divided by 1024 twice with integer division.
            val build = StringBuilder()
                .append(Build.MANUFACTURER)
                .append("_")
                .append(Build.MODEL)
                .append(",")
                .append(Build.VERSION.SDK_INT)
                .append(",")
                .append(screenMetrics.widthPixels)
                .append("X")
                .append(screenMetrics.heightPixels)
                .append(",")
                .append(Runtime.getRuntime().maxMemory() / 1024 / 1024)
                .toString()
            map["equipment"] = build
            map["dataProtected"] = false
        }
        // Keys merged here override keys set above. Sub-module info is merged last, so it wins
        // over both the defaults and the extra params.
        DefaultListeners.defaultWebViewListener.getExtraParams()?.let { map.putAll(it) }
        val listener = commonWebView.getMTCommandScriptListener()
        listener?.getSubModuleInfo()?.let { map.putAll(it) }
        val result = WebViewResult(
            handlerCode,
            ResponseMeta(),
            map,
        )
        evaluateJavascript(result)
        // The measured time includes posting the JavaScript reply. Any exception from tracking is
        // swallowed, so execute still returns true.
        if ((System.currentTimeMillis() - startTime) > 3000) {
            try {
                val params = HashMap<String, String>()
                params["current_url"] = webView?.url ?: ""
                eventListener.trackEvent(
                    0,
                    0,
                    "WEB_VIEW_APP_INFO_TIME_OUT",
                    params
                )
            } catch (th: Exception) {
            }
        }
        return true
    }
}
