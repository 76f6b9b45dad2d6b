/*
 * Keeps one shared notifier that tells registered web views a login succeeded. The web views are
 * held as weak keys, so a web view that nothing else references drops out without explicit
 * removal.
 */
package com.renvozo.webview.core;

import android.text.TextUtils;

import com.renvozo.webview.utils.WebH5ModularUtils;
import com.renvozo.webview.utils.WebViewUtils;

import java.util.Map;
import java.util.WeakHashMap;

import login.LoginEventListener;

public final class LoginEventNotifier {
    public static volatile LoginEventNotifier instance;
    public LoginEventListener notifier;
    public final WeakHashMap<CommonWebView, Object> observers = new WeakHashMap<>();

    /**
     * Double-checked locking on the volatile field creates exactly one instance even when first
     * called from several threads.
     */
    public static LoginEventNotifier getInstance() {
        if (instance == null) {
            synchronized (LoginEventNotifier.class) {
                if (instance == null) {
                    instance = new LoginEventNotifier();
                }
            }
        }

        return instance;
    }

    /**
     * The argument is spliced unquoted into the script, so it must already be a valid JavaScript
     * expression such as a JSON object.
     */
    public final void notifyLoginEvent(String str) {
        if (this.observers.isEmpty()) {
            WebViewUtils.logWarning("CommonWebView", "notifyLoginEvent fail.observers is empty");
        } else {
            // Emptiness is checked again under the lock because observers may change between the
            // first check and iteration.
            synchronized (this.observers) {
                if (!this.observers.isEmpty()) {
                    for (Map.Entry<CommonWebView, Object> entry : this.observers.entrySet()) {
                        CommonWebView key = entry.getKey();
                        boolean matches = false;
                        // Only a web view with a non-empty current URL that passes
                        // WebH5ModularUtils.isWhiteListUrl receives the event; others are skipped
                        // silently.
                        if (key != null && !TextUtils.isEmpty(key.getUrl()) &&
                                WebH5ModularUtils.isWhiteListUrl(key.getUrl())) {
                            matches = true;
                        }
                        if (matches) {
                            key.executeJavascript("MTJs.dispatchEvent('meitu-app-login-success'," + str + ");");
                        }
                    }
                } else {
                    WebViewUtils.logWarning("CommonWebView", "notifyLoginEvent fail.observers is empty");
                }
            }
        }
    }
}
