/*
 * Handles the countPage command by passing a CountPageCallback to requestParams, which drives the
 * web view's page timer.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * Js call:
 *  page_id 可选参数
 *  type 为 start 表示开始，其余表示结束
 * "mtscript://command/countPage?page_id=&type=start"
 * "mtscript://command/countPage?page_id=&type=end"
 */
public final class MTCommandCountPageScript extends BaseCommandScript {

    public MTCommandCountPageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean execute() {
        requestParams(new CountPageCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * {
     *     "page_id": "",
     *     "type": "start"
     * }
     */
    public static class Model implements UnProguard {

        /**
         * Passed to the listener as given, whether empty or null.
         */
        public String page_id;
        /**
         * Only the exact string start begins timing; end, empty or missing values all stop it.
         */
        public String type;
    }
}
