package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A handler for URLs that no protocol or command script takes: CommonWebViewClient asks every
 * registered one, in order of registration, before it treats the URL as unknown.
 */
public abstract class UrlScript {

    public static final List<UrlScript> scripts = new CopyOnWriteArrayList<>();

    public static synchronized void register(UrlScript script) {
        if (script != null && !scripts.contains(script)) {
            scripts.add(script);
        }
    }

    public static List<UrlScript> getScripts() {
        return scripts;
    }

    public abstract boolean canHandleUri(CommonWebView webView, Uri uri);

    public abstract boolean handleUri(Activity activity, CommonWebView webView, Uri uri);
}
