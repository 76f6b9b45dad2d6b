/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvozo.webview.core;

public final class WebViewPlaceholder {
}
