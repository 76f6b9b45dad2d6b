/*
 * Handles the page's back command by passing it to the native back-key handling of the registered
 * callback. Nothing is done before or after processing.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 网页中调用back协议时调用此协议
 *
 */
public class AccountSdkJsBackContinue extends AccountSdkJsFunDeal {

    public static class Model implements UnProguard {

    }

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        // A missing activity makes the command count as unhandled.
        if(activity == null){
            return false;
        }
        IDealCallback callBack = getIDealCallback();
        if (callBack != null) {
            callBack.doKeyCodeBack();
        }
        // Reports the command as handled even when no callback is registered.
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

}
