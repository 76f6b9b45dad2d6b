/*
 * Shows an icon view and a loading view while the WebView loads a page, and hides both only when
 * the page URL equals the dialog's vipUrl. A page start passes its new URL. The error, HTTP-error
 * and SSL-error callbacks first run the base handling and then re-check the WebView's current URL.
 * onPageFinished adds nothing to the base behaviour.
 */
package com.renvozo.library.mtsubxml.widget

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

class AgreementWebViewClient(
    private val dialog: ServiceAgreementDialog,
    private val iconView: FontIconView,
    private val loadingView: View
) : CommonWebViewClient() {
    fun updateLoadingVisibility(url: String?) {
        // TextUtils.equals treats two nulls as equal, so a null url with a null vipUrl also hides
        // both views.
        if (TextUtils.equals(url, dialog.vipUrl)) {
            iconView.visibility = View.GONE
            loadingView.visibility = View.GONE
        } else {
            iconView.visibility = View.VISIBLE
            loadingView.visibility = View.VISIBLE
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        updateLoadingVisibility(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // The check uses the WebView's current URL rather than the failed request's URL, so a
        // failing subresource is judged by the page it belongs to.
        updateLoadingVisibility(view.url)
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        updateLoadingVisibility(view.url)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        super.onReceivedSslError(view, handler, error)
        updateLoadingVisibility(view.url)
    }
}
