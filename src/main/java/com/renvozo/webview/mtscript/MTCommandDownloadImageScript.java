/*
 * Handles the downloadImage command by passing a DownloadImageCallback to requestParams; it is the
 * only command in this package whose isNeedProcessInterval returns true.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * Js call:
 * "mtscript://command/downloadImage?url=..."
 */
public final class MTCommandDownloadImageScript extends BaseCommandScript {

    public MTCommandDownloadImageScript(Activity activity,
                                        CommonWebView webView,
                                        Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean execute() {
        requestParams(new DownloadImageCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return true;
    }

    /**
     * {
     *     "url": "..."
     * }
     */
    public static class Model implements UnProguard {

        @SerializedName("url")
        public String url;

        /**
         * Defaults to true, so when the model is built with its no-arg constructor, a request
         * without showToast keeps toasts on.
         */
        @SerializedName("showToast")
        public boolean showToast = true;
    }
}
