/*
 * Image-base64 command: execute requests the parameters, a single pic string, and passes them to
 * ImageBase64Callback. There is no host whitelist check, and interval processing is off.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class MTCommandImageBase64GetScript extends BaseCommandScript {

    public static class Model implements UnProguard {
        public String pic;
    }

    @Override
    public final boolean execute() {
        requestParams(new ImageBase64Callback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    public MTCommandImageBase64GetScript(Activity activity,
            CommonWebView webView,
            Uri uri) {
        super(activity, webView, uri);
    }
}
