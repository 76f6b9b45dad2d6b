/*
 * Reports that a page has submitted its safety verification. process takes the type from the JSON
 * payload when the script reports a handler code, otherwise from the type query parameter.
 * dealJsWithAction then posts it, together with the activity, in an
 * AccountSafetyVerifiySubmitedEvent. Unlike the verified handler, this one leaves the activity
 * open.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSafetyVerifiySubmitedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

/************************************
 * Web安全验证提交完的时候调用客户端
 ************************************/
public class AccountSdkJsSafetyVerifiySubmited extends AccountSdkJsFunDeal {

    private static final String TYPE = "type";
    
    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        final boolean hasHandlerCode = script.hasHandlerCode();
        if (hasHandlerCode) {
            // The payload is mapped onto AccountSdkJsSafetyVerified.Model, which has the same
            // single type field as this class's Model.
            script.processParams(script.new JsonParamCallback<AccountSdkJsSafetyVerified.Model>(AccountSdkJsSafetyVerified.Model.class) {
                @Override
                public void onReceiveValue(AccountSdkJsSafetyVerified.Model model) {
                    // A payload that maps to no model posts nothing.
                    if (model == null) {
                        return;
                    }
                    dealJsWithAction(activity, model.type);
                }
            });
        } else {
            String data = getParam(uri, TYPE);
            dealJsWithAction(activity, data);
        }

        return true;
    }

    private void dealJsWithAction(Activity activity, String type) {
        // The activity is passed even when null, and a null type is posted unchanged.
        final AccountSafetyVerifiySubmitedEvent event = new AccountSafetyVerifiySubmitedEvent(activity, type);
        EventBus.getDefault().post(event);
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String type;
    }
}
