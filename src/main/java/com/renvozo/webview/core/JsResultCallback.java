/*
 * Receives the decoded string a page returns through the prompt channel.
 */
package com.renvozo.webview.core;

public interface JsResultCallback {
    void onResult(String result);
}
