/*
 * Handles the count command by passing a CountCallback to requestParams, which turns it into a
 * host log event.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * Js call:
 * "mtscript://command/count?eventId=android_ar_all_click_home_ai_draw&attributes={"type":"beauty"}
 */
public final class MTCommandCountScript extends BaseCommandScript {

    public MTCommandCountScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean execute() {
        requestParams(new CountCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    /**
     *  "type": "marketing",
     *  "eventId": "4005",
     *  "attributes": {"type":"beauty"}
     */
    public static class Model implements UnProguard {

        public String type;
        /**
         * Must be non-empty, or CountCallback logs nothing.
         */
        public String eventId;
        /**
         * Handed to onWebViewLogEvent as the same map reference, with no null check.
         */
        public HashMap<String, String> attributes;
    }
}
