/*
 * Reports a third-party authorization failure from the web page as an AccountSdkThirdAuthFailed
 * event on the default EventBus. process reads type, code and message in one of two ways. When the
 * request carries a handler code, they arrive asynchronously through an AccountSdkMTScript
 * callback; otherwise they are read directly from the URI query. Both paths post the same event
 * together with the current activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSdkThirdAuthFailed;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方授权失败
 */
public class AccountSdkJsThirdAuthFaild extends AccountSdkJsFunDeal {
    private final static String KEY_TYPE = "type";
    private final static String KEY_MESSAGE = "message";
    private final static String KEY_CODE = "code";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        final AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);

        // With a handler code the values arrive later as JSON bound to Model, so the event is
        // posted from inside the callback rather than before process returns.
        if (script.hasHandlerCode()) {
            script.processParams(script.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // No event is posted when the parameters could not be bound to a Model.
                    if (model == null) {
                        return;
                    }
                    EventBus.getDefault().post(new AccountSdkThirdAuthFailed(activity, model.type, model.code, model.message));
                }
            });
        } else {
            String type = getParam(uri, KEY_TYPE);
            String message = getParam(uri, KEY_MESSAGE);
            int code;
            // A non-numeric code, e.g. code=abc, makes parseInt throw; the error is logged and the
            // code is reported as -1.
            try {
                code = Integer.parseInt(getParam(uri, KEY_CODE));
            } catch (NumberFormatException e) {
                code = -1;
                AccountSdkLog.e(e.toString(), e);
            }
            EventBus.getDefault().post(new AccountSdkThirdAuthFailed(activity, type, code, message));
        }

        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    /**
     * Holder for the JSON parameters of the handler-code path, with the same three values the URI
     * path reads as query parameters.
     */
    public static class Model implements UnProguard {
        public String type;
        public String message;
        public int code;
    }
}
