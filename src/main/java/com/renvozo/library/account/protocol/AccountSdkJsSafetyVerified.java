/*
 * Reports that a page has finished its safety verification check, and builds the URL that starts
 * such a check. process takes the type from the JSON payload or from the type query parameter.
 * dealJsWithAction posts it in an AccountSafetyVerifiedEvent and then finishes the activity.
 * getDispatchSafetyJsStr is a standalone static helper that joins the dispatch parameters onto a
 * base URL.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.event.AccountSafetyVerifiedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

/************************************
 * Web安全验证状态检测完的时候调用客户端
 ************************************/
public class AccountSdkJsSafetyVerified extends AccountSdkJsFunDeal {

    private static final String TYPE = "type";
    
    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        final boolean hasHandlerCode = script.hasHandlerCode();
        if (hasHandlerCode) {
            script.processParams(script.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // A payload that maps to no model neither posts the event nor finishes the
                    // activity.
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

        // The event is posted before the activity is finished, and a null type is still posted as
        // is.
        final AccountSafetyVerifiedEvent event = new AccountSafetyVerifiedEvent(type);
        EventBus.getDefault().post(event);

        if (activity != null) {
            activity.finish();
        }
    }


    @Override
    public void afterProcess(Uri uri) {

    }

    /**
     * Action "a", ig true, a null message and opType 3 give "action=a&op_type=3&ignore=1"; message
     * "hi" would add "&message=hi".
     */
    public static String getDispatchSafetyJsStr(String action, boolean ig, String message, int opType, String address, Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("action=").append(action).append("&op_type=").append(opType);
        builder.append("&ignore=").append(ig ? 1 : 0);
        builder.append(TextUtils.isEmpty(message) ? "" : ("&message=" + message));

        // A non-empty dev URL takes precedence over address. Either base is joined directly in
        // front of index.html, with no separator added.
        if (!TextUtils.isEmpty(AccountSdkWebViewActivity.getDevUrl())) {
            return AccountSdkWebViewActivity.getDevUrl() + "index.html#/client/dispatch??" + builder.toString();
        }
        if (!TextUtils.isEmpty(address)) {
            return address + "index.html#/client/dispatch??" + builder.toString();
        }
        // Null when neither base is set, so callers have to handle a missing URL.
        return null;
    }

    public static class Model implements UnProguard {
        public String type;
    }
}
