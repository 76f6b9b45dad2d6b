package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * 返回上一页：有历史时网页后退，否则关闭页面
 */
public final class GoBackScript extends BaseCommandScript {

    public GoBackScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public final boolean execute() {
        CommonWebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return new CloseWebViewScript(getActivity(), webView, getProtocolUri()).execute();
    }
}
