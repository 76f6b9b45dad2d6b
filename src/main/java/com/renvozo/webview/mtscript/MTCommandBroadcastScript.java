/*
 * Handles the broadcast command by passing a BroadcastCallback to requestParams; the callback
 * filters the action and sends the intent.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * Js call:
 * "mtscript://command/broadcast?action=...&data=..."
 */
public final class MTCommandBroadcastScript extends BaseCommandScript {

    public MTCommandBroadcastScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean execute() {
        requestParams(new BroadcastCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        // Returns false, as most commands in this package do; of these, only the image download
        // command returns true.
        return false;
    }

    /**
     * {
     *     "action": "com.renvozo....",
     *     "data": "{...}"
     * }
     */
    public static class Model implements UnProguard {

        public String action;
        /**
         * Kept as text; BroadcastCallback puts it into the intent's data extra without parsing it.
         */
        public String data;

        @Override
        public String toString() {
            return "Model{" +
                  "action='" + action + '\'' +
                  ", data='" + data + '\'' +
                  '}';
        }
    }
}
