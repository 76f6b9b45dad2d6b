/*
 * Pairs a result with its callback so onJsPrompt can run it directly or post it to the main
 * handler. The result may be null when the prompt had no default value.
 */
package com.renvozo.webview.core;

public final class JsResultRunnable implements Runnable {
    public final JsResultCallback callback;
    public final String result;

    public JsResultRunnable(String result, JsResultCallback callback) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        callback.onResult(result);
    }
}
