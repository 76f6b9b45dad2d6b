/*
 * Handles the web page's request to reveal the WebView. When the host activity is an
 * AccountSdkWebViewTransActivity, it shows the WebView and then posts an
 * AccountSdkShowWebviewEvent on the default EventBus. The pre- and post-processing hooks do
 * nothing.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity;
import com.renvozo.library.account.event.AccountSdkShowWebviewEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示 WebView 页面并发送显示事件
 */
public class AccountSdkJsShowWebview extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        // Any other activity type is ignored, yet process still returns true and so reports the
        // request as handled.
        if (activity instanceof AccountSdkWebViewTransActivity) {
            ((AccountSdkWebViewTransActivity) activity).showWebview();
            EventBus.getDefault().post(new AccountSdkShowWebviewEvent());
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }
}
