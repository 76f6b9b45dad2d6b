/*
 * Lets the page set its title: the handler passes the requested text to the WebView's
 * WebChromeClient as a received title, then always answers with the default success message.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * setTitle
 */
public final class MTCommandSetTitleScript extends BaseCommandScript {

    public MTCommandSetTitleScript(Activity activity, CommonWebView mCommonWebView, Uri uri) {
        super(activity, mCommonWebView, uri);
    }

    public static class Model implements UnProguard {
        public String content;
    }

    /**
     * 是否需要做时间间隔拦截
     */
    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public final boolean execute() {
        requestParams(new SetTitleHandler());
        return true;
    }

    public final class SetTitleHandler extends JsonParamCallback {

        public SetTitleHandler() {
            super(Model.class);
        }

        @Override
        public final void onReceiveValue(UnProguard unProguard) {
            Model model = (Model) unProguard;

            WebView mWebView = getWebView();
            if (mWebView != null) {
                WebChromeClient mWebChromeClient = mWebView.getWebChromeClient();
                if (mWebChromeClient != null) {
                    String content = model.content;
                    // A missing content becomes an empty string, so the client receives "" rather
                    // than null.
                    if (content == null) {
                        content = "";
                    }
                    mWebChromeClient.onReceivedTitle(mWebView, content);
                }
            }

            // The reply is posted even when there is no WebView or chrome client to update.
            String json = getDefaultCmdJsPost();
            doJsPostMessage(json);
        }

    }

}
