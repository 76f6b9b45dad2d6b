package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;

import webview.router.CommandScriptFactory;
import webview.router.ProtocolFactory;

/**
 * Finds the script for a protocol URL: the protocol hosts first, then the command hosts.
 */
public final class ScriptDispatcher {

    private static final long REPEAT_INTERVAL_MS = 500;

    private static final ScriptFactory[] FACTORIES = {
            new ProtocolFactory("protocol"), new CommandScriptFactory("command")
    };

    private static final HashMap<String, Long> LAST_RUN = new HashMap<>();

    private ScriptDispatcher() {
    }

    public static BaseCommandScript resolveScript(Activity activity, CommonWebView webView, Uri uri) {
        if (activity == null || uri == null) {
            return null;
        }
        for (ScriptFactory factory : FACTORIES) {
            BaseCommandScript script = factory.create(activity, webView, uri);
            if (script != null) {
                return script;
            }
        }
        return null;
    }

    /**
     * True when the same key was seen less than REPEAT_INTERVAL_MS ago.
     */
    public static synchronized boolean isRapidRepeat(String key) {
        long now = System.currentTimeMillis();
        Long last = LAST_RUN.put(key, now);
        return last != null && now - last < REPEAT_INTERVAL_MS;
    }
}
