/*
 * Runs a WebView action chosen by an int code so it can be posted as a Runnable.
 */
package com.renvozo.webview.core;

import android.webkit.WebView;

public final class WebViewActionRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public WebViewActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 clears the target's history and needs target to be a WebView; any other kind does
        // nothing.
        switch (kind) {
            case 0:
                ((WebView) target).clearHistory();
                return;
        }
    }
}
