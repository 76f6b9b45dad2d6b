/*
 * Carries a web view and its client into an asynchronous string callback. When the value arrives,
 * it forwards them to CommonWebViewClient.dispatchProgressChanged.
 */
package com.renvozo.webview.core;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class PageValueCallback implements ValueCallback<String> {
    public final CommonWebViewClient owner;
    public final WebView webView;

    public PageValueCallback(CommonWebViewClient owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    /**
     * The argument order passed here is webView, owner, then the received value.
     */
    @Override
    public final void onReceiveValue(String value) {
        WebView webView = this.webView;
        CommonWebViewClient owner = this.owner;
        String str = value;
        CommonWebViewClient.dispatchProgressChanged(webView, owner, str);
    }
}
