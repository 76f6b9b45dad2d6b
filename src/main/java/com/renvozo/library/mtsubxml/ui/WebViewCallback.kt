/*
 * Routes web page events for the simple web activity. Requests to open another page relaunch the
 * activity with the same theme, and received titles go to its title bar.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.util.Log
import android.webkit.WebView
import app.logging.MtssLog
import com.renvozo.webview.mtscript.WebViewOptions
import talnenix.webview.DefaultWebViewListener

/**
 * WebView 回调
 */
class WebViewCallback(private val activity: SubSimpleWebActivity) : DefaultWebViewListener() {
    override fun onOpenWebViewActivity(context: Context, title: Boolean, url: String?, extra: String?, options: WebViewOptions?) {
        if (url == null || url.isEmpty()) {
            MtssLog.log(Log.WARN, activity.logTag, null, "input unknown value of " + context + ", " + url)
        } else {
            // hideHeader defaults to false when no options are given.
            SubSimpleWebActivity.SubSimpleWebLauncher.start(activity, activity.themeId, url, options?.hideHeader ?: false)
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // In full-screen mode the title is not shown.
        if (!activity.fullScreen) {
            activity.binding!!.titleText.setText(title)
        }
    }
}
