/*
 * Relays a page's signal that the hybrid screen may be shown. process calls onReadyShowWebView on
 * the IDealCallback when one is set and returns true. It reads neither the URI, the activity nor
 * the web view, so it also proceeds when they are null.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/************************************
 * hybrid通知客户端可以显示hybrid的画面
 ************************************/
public class AccountSdkJsFunReadyShowWebView extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        final IDealCallback iDealCallback = getIDealCallback();
        if (iDealCallback != null) {
            iDealCallback.onReadyShowWebView();
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

}
