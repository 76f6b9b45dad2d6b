/*
 * Handles the bouncesEnabled command: execute hands a BouncesEnabledCallback to requestParams1 and
 * returns true.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * Js call:
 * "mtscript://command/bouncesEnabled?value=true"
 */
public final class MTCommandBouncesEnabledScript extends BaseCommandScript {

    public MTCommandBouncesEnabledScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean execute() {
        requestParams1(new BouncesEnabledCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * {
     *     "value": true
     * }
     */
    public static class Model implements UnProguard {
        /**
         * Package-private, unlike the other command models' public fields; BouncesEnabledCallback
         * reads it from the same package.
         */
        boolean value;
    }
}
