/*
 * Display options handed to the listener when opening an in-app WebView page.
 */
package com.renvozo.webview.mtscript;

/**
 * 启动WebViewActivity需要的参数
 */
public final class WebViewOptions {
    public boolean hideHeader;
}
