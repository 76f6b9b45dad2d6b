/*
 * Carries a web view, its client and a URL into an asynchronous string callback. When the value
 * arrives, it forwards everything to CommonWebViewClient.dispatchPageFinished.
 */
package com.renvozo.webview.core;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class PageUrlValueCallback implements ValueCallback<String> {
    public final CommonWebViewClient owner;
    public final String url;
    public final WebView webView;

    public PageUrlValueCallback(WebView webView, CommonWebViewClient owner, String str) {
        this.owner = owner;
        this.url = str;
        this.webView = webView;
    }

    /**
     * The argument order passed to dispatchPageFinished is owner, url, webView, then the received
     * value.
     */
    @Override
    public final void onReceiveValue(String value) {
        WebView webView = this.webView;
        String url = this.url;
        CommonWebViewClient owner = this.owner;
        String result = value;
        CommonWebViewClient.dispatchPageFinished(owner, url, webView, result);
    }
}
