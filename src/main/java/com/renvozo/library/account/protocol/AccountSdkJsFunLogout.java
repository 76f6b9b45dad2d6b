/*
 * Logs the account out through MTAccount.logout with the current activity when the page sends the
 * logout command; a null activity makes process return false and nothing happens.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.core.CommonWebView;

public class AccountSdkJsFunLogout extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        MTAccount.logout(activity);
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }
}
