/*
 * Web client for SubSimpleWebActivity that controls the back button on the error page. Every page
 * start hides it, and any load, HTTP or SSL error shows it. All changes go through
 * updateErrorButton, which acts only in full screen and only when the URL exactly matches the
 * activity's pageUrl.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.Bitmap
import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.renvozo.webview.core.CommonWebViewClient
import app.logging.MtssLog

class SubSimpleWebViewClient(private val activity: SubSimpleWebActivity) :
    CommonWebViewClient() {
    fun updateErrorButton(url: String?, show: Boolean) {
        // 仅全屏且有 URL 时处理错误页按钮
        if (!activity.fullScreen || url == null) {
            // Outside full screen, or with no URL, the button is left as it is and only this log
            // line is written.
            MtssLog.info(activity.logTag, "not need show error btn")
            return
        }
        // 并且是基础页面 URL
        if (TextUtils.equals(url, activity.pageUrl)) {
            // For any other URL the button keeps its current visibility.
            activity.binding!!.backButton.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?) {
        super.onPageStarted(webView, url, bitmap)
        // Hiding on each start clears a button left over from an earlier failed load of the base
        // page.
        updateErrorButton(url, false)
    }

    override fun onReceivedError(
        view: WebView, request: WebResourceRequest?, error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // view.url is the main frame's address, not the failing request's, so an error in any
        // resource of the base page also shows the button.
        updateErrorButton(view.url, true)
    }

    override fun onReceivedHttpError(
        view: WebView, request: WebResourceRequest, error: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, error)
        updateErrorButton(view.url, true)
    }

    override fun onReceivedSslError(
        view: WebView, handler: SslErrorHandler, error: SslError
    ) {
        super.onReceivedSslError(view, handler, error)
        updateErrorButton(view.url, true)
    }
}
