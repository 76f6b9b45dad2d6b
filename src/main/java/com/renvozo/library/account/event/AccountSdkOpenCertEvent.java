/*
 * Bundles a handler code and data string with the activity and web view they came from. Both are
 * held weakly, so getActivity() and getWebView() may return null once either is collected, and
 * callers must check before use.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public class AccountSdkOpenCertEvent {
    private final String mData;
    private final String mHandlerCode;
    private final WeakReference<Activity> weakReference;
    private final WeakReference<CommonWebView> mWebView;

    public AccountSdkOpenCertEvent(Activity activity, CommonWebView commonWebView, String handlerCode, String data) {
        this.weakReference = new WeakReference<>(activity);
        this.mWebView = new WeakReference<>(commonWebView);
        this.mHandlerCode = handlerCode;
        this.mData = data;
    }

    public Activity getActivity() {
        return this.weakReference.get();
    }

    public String getData() {
        return this.mData;
    }

    public String getHandlerCode() {
        return this.mHandlerCode;
    }

    public CommonWebView getWebView() {
        return this.mWebView.get();
    }
}
