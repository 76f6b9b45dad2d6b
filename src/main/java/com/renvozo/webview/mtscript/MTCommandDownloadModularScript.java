/*
 * Handles the module download command by passing a DownloadModularCallback to requestParams, which
 * fetches a module zip through the host listener.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * Js call:
 * "mtscript://command/downloadModularCallback?
 *  module=WebData&
 *  url=XXX.zip&disableRefresh=false"
 */
public final class MTCommandDownloadModularScript extends BaseCommandScript {

    public MTCommandDownloadModularScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean execute() {
        requestParams(new DownloadModularCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * {
     *     "module": "..",
     *     "url": "...",
     *     "disableRefresh": true
     * }
     */
    public static class Model implements UnProguard {

        /**
         * Must be a single path name such as WebData; DownloadModularCallback rejects values with
         * separators and the names . and ...
         */
        public String module;
        public String url;
        /**
         * When true, the web view is not sent the status change before the download starts.
         */
        public boolean disableRefresh;
    }
}
