/*
 * Declares no fields or methods; the class body is empty.
 */
package com.renvozo.webview.listener;

public final class WebViewDefaults {
}
