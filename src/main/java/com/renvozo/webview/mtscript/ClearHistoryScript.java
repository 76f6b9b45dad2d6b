/*
 * Clears the WebView's back/forward history when the page asks, with no parameters to parse.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

/**
 * 清除历史
 */
public final class ClearHistoryScript extends BaseCommandScript {

    public ClearHistoryScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean isNeedProcessInterval() {
        // Returning false exempts this command from the interval check.
        return false;
    }

    @Override
    public final boolean execute() {
        WebView webView = getWebView();
        // With no WebView nothing is cleared, yet the command still reports itself handled.
        if (webView != null) {
            webView.clearHistory();
        }
        return true;
    }

}
