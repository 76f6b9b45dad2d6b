package com.renvozo.webview.listener

/**
 * The cookie source that the deprecated CommonWebView.setCookiesGenerator takes and ignores.
 */
interface CookiesGenerator
