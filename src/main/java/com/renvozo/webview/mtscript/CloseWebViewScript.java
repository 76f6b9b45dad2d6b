/*
 * Closes the current page on request, letting a registered listener decide how before falling back
 * to finishing the activity.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * 关闭当前页面
 */
public final class CloseWebViewScript extends BaseCommandScript {

    public CloseWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean isNeedProcessInterval() {
        // Returning true opts close requests into the interval check.
        return true;
    }

    @Override
    public final boolean execute() {
        Activity activity = getActivity();

        if (activity != null) {
            // A listener takes full responsibility for closing; finish() is only the fallback when
            // none is set.
            if (mCommandScriptListener != null) {
                mCommandScriptListener.closeWebView(activity);
            } else {
                activity.finish();
            }
        }

        return true;
    }

}
