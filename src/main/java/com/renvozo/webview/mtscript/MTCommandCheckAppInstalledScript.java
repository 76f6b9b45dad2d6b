/*
 * Handles the checkAppInstalled command: execute passes an AppInstalledCallback to requestParams,
 * which answers with one 0 or 1 per listed package.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.List;

/**
 * Js call:
 * "mtscript://command/checkAppInstalled?packages=["com.sina.weibo","com.tencent.mm"]&callback=MTJs.postMessage({handler:'cb001',result:{platform:'android',apps:[0,1]}});"
 */
public final class MTCommandCheckAppInstalledScript extends BaseCommandScript {

    public MTCommandCheckAppInstalledScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean execute() {
        requestParams(new AppInstalledCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * {
     *     "schemes": (List<String>),
     *     "packages": (List<String>)
     * }
     */
    public static class Model implements UnProguard {

        public List<String> schemes;
        /**
         * Order is kept: the reply's apps list lines up index by index with this list.
         */
        public List<String> packages;
    }
}
