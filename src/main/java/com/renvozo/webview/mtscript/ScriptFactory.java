/*
 * Abstract factory tagged with a fixed key; subclasses build a command script for a given
 * activity, WebView and protocol uri.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * 创建Script的工厂
 */
public abstract class ScriptFactory {

    public final String key;

    public ScriptFactory(String key) {
        this.key = key;
    }

    public abstract BaseCommandScript create(Activity activity, CommonWebView mCommonWebView, Uri uri);

}
