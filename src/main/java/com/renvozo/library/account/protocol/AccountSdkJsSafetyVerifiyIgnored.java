/*
 * Posts an AccountSafetyVerifiyIgnoredEvent carrying the activity each time a page reports that a
 * safety verification setting was ignored. process reads nothing from the URI, passes the activity
 * along even when it is null, and always returns true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSafetyVerifiyIgnoredEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

/************************************
 * Web安全验证设置项验证忽略后调用
 ************************************/
public class AccountSdkJsSafetyVerifiyIgnored extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {

        final AccountSafetyVerifiyIgnoredEvent event = new AccountSafetyVerifiyIgnoredEvent(activity);
        EventBus.getDefault().post(event);

        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

}
