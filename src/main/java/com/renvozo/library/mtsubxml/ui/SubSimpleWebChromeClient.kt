/*
 * Chrome client for SubSimpleWebActivity. It shows the loading dialog while progress is below 100
 * and hides it at 100. Outside full screen, it puts the page's title in the title bar unless the
 * activity has its own pageTitle.
 */
package com.renvozo.library.mtsubxml.ui

import android.webkit.WebView
import com.renvozo.webview.core.CommonWebChromeClient

class SubSimpleWebChromeClient(private val activity: SubSimpleWebActivity) :
    CommonWebChromeClient() {
    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        if (newProgress < 100) {
            LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(activity, activity.themeId)
        } else {
            LanveBexLoadingDialog.LoadingDialogHelper.hide(activity)
        }
    }

    override fun onReceivedTitle(webView: WebView?, title: String?) {
        super.onReceivedTitle(webView, title)
        if (!activity.fullScreen) {
            activity.binding!!.titleText.text = title
            // A non-empty pageTitle replaces the web title just set; a null or empty one keeps the
            // web title.
            if (activity.pageTitle != null && activity.pageTitle!!.isNotEmpty()) {
                activity.binding!!.titleText.text = activity.pageTitle
            }
        }
    }
}
