/*
 * Passes a platform authorization result to the web page through
 * AccountSdkJsFunLoginAuth.dispatchResult.
 */
package com.renvozo.library.account.open;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginAuth;
import com.renvozo.webview.core.CommonWebView;

import org.json.JSONObject;

class PlatformHelper {
    public PlatformHelper() {
    }

    public static void onPlatformAuthorise(Activity context, CommonWebView webView, PlatformToken token, AccountSdkPlatform platform, @PlatformAction int action, JSONObject params) {
        // A null activity, web view or token drops the result without error; platform and params
        // are passed on even when null.
        if (context != null && webView != null && token != null) {
            AccountSdkJsFunLoginAuth.dispatchResult(webView, action, token, platform, params);
        }
    }
}
