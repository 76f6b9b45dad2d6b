/*
 * Loading-indicator command: execute asks for its parameters through requestParams1 and hands them
 * to a LoadingCallback. The Model holds only the show flag, and interval processing is off.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class MTCommandLoadingScript extends BaseCommandScript {

    public static class Model implements UnProguard {
        public boolean show;
    }

    @Override
    public final boolean execute() {
        requestParams1(new LoadingCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    public MTCommandLoadingScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }
}
