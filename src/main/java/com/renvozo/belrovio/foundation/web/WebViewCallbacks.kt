/*
 * Answers page commands for one CommonWebView. A link request is checked here and then posted as a
 * WebActionRunnable, so the WebHost registered for the view opens it later on the view's thread.
 * Titles go to that same host through WebHostRegistry. Share requests get the script's default
 * reply at once, and close finishes the activity that hosts the view. Camera, album and
 * synchronous HTTP requests are declined with false or null.
 */
package com.renvozo.belrovio.foundation.web

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.renvozo.belrovio.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.CommandScriptListener
import com.renvozo.webview.mtscript.ProxyResponseHolder
import com.renvozo.webview.mtscript.SharePageInfoListener
import com.renvozo.webview.mtscript.SharePhotoListener
import com.renvozo.webview.mtscript.WebViewOptions
import logging.PugLogger
import app.toast.ToastHelper
import java.net.URI
import java.util.HashMap

/** The app's command listener for one web view: pages it opens, its title, shares, downloads and closing. */
class WebViewCallbacks(val webView: CommonWebView) : CommandScriptListener {

    override fun onDownloadFile(
        context: Context?,
        url: String?,
        displayName: String?,
        listener: CommandScriptListener.PhotoShareListener?,
    ) {
        // The download is never started; the listener is only told to dismiss.
        listener!!.onDismiss()
    }

    override fun onOpenWebViewActivity(
        context: Context?, hideHeader: Boolean, webUrl: String?, title: String?, options: WebViewOptions?
    ) {
        // 只接受带 host 的 http/https 地址
        val targetUrl = webUrl?.takeUnless { hideHeader }?.trim()
            ?.takeIf { url ->
                val uri = runCatching { URI(url) }.getOrNull()
                val scheme = uri?.scheme?.lowercase()
                !uri?.host.isNullOrBlank() && (scheme == "http" || scheme == "https")
            }
        if (targetUrl == null) {
            PugLogger.warn("BelrovioWebProtocols", "[link] 拒绝打开本地文件、非法地址或非 HTTP/HTTPS 地址")
            ToastHelper.show(R.string.web_link_open_failed)
            return
        }
        // Posting defers the open to the view's message queue, and kind 0 selects the link branch
        // of WebActionRunnable.
        webView.post(WebActionRunnable(this, 0, targetUrl, options))
    }

    override fun onWebViewSharePhoto(
        context: Context?,
        title: String?,
        content: String?,
        version: Int,
        listener: CommandScriptListener.ShareListener?
    ) {
        // No share UI is shown; the script only receives its default command reply.
        with((listener as SharePhotoListener).script) {
            doJsPostMessage(defaultCmdJsPost)
        }
    }

    override fun onWebViewShare(
        context: Context?,
        title: String?,
        content: String?,
        link: String?,
        imgUrl: String?,
        listener: CommandScriptListener.ShareListener?
    ) {
        with((listener as SharePageInfoListener).script.script) {
            doJsPostMessage(defaultCmdJsPost)
        }
    }

    override fun onReceivedTitle(webView: WebView?, title: String?) {
        // The title goes to the host registered for the view this listener was built with, not to
        // the view passed in.
        WebHostRegistry.getHost(this.webView)?.onReceivedTitle(title.orEmpty())
    }

    override fun onOpenCamera(context: Context?, type: String?): Boolean = false

    override fun onOpenAlbum(context: Context?, type: String?): Boolean = false

    override fun onDoHttpGetSyncRequest(
        context: Context?, headers: String?, headerOpts: HashMap<String, String>?, cookies: ProxyResponseHolder?
    ): String? = null

    override fun onDoHttpPostSyncRequest(
        context: Context?, url: String?, params: HashMap<String, String>?, headers: HashMap<String, String>?,
        fields: ProxyResponseHolder?
    ): String? = null

    override fun closeWebView(activity: Activity?) {
        // The activity that finishes is the one the web view's context belongs to, if that context
        // is an Activity; the given activity only supplies the UI thread.
        activity!!.runOnUiThread { (webView.context as? Activity)?.finish() }
    }

    override fun onWebViewLogEvent(
        context: Context?,
        key: String?,
        value: HashMap<String, String>?
    ) {

    }

    override fun onWebViewBouncesEnableChanged(context: Context?, enabled: Boolean) {
    }

    override fun onWebViewLoadingStateChanged(context: Context?, loading: Boolean) {
    }
}
