/*
 * Opens the app's login page when the page asks. The handler receives a Model with a login type
 * and forwards it to the login protocol held by the login event notifier singleton. If the
 * notifier or its protocol is unset, the request is dropped without any reply to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.LoginEventNotifier;
import com.renvozo.webview.listener.LoginListener;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebViewUtils;

import login.LoginEventListener;

/**
 * openLogin，打开登录页面
 */
public final class MTCommandOpenLoginScript extends BaseCommandScript {

    public MTCommandOpenLoginScript(Activity activity, CommonWebView mCommonWebView, Uri uri) {
        super(activity, mCommonWebView, uri);
    }

    public static class Model implements UnProguard {
        public int type;

        @Override
        public String toString() {
            return "Model{" +
                    "type=" + type +
                    '}';
        }
    }

    /**
     * 是否需要做时间间隔拦截
     */
    @Override
    public final boolean isNeedProcessInterval() {
        // Returning false keeps login requests out of the interval check.
        return false;
    }

    @Override
    public final boolean execute() {
        requestParams(new OpenLoginHandler(Model.class));
        return true;
    }

    public final class OpenLoginHandler extends JsonParamCallback {

        public OpenLoginHandler(Class modelClass) {
            super(modelClass);
        }

        @Override
        public final void onReceiveValue(UnProguard model) {
            Model openLoginModel = (Model) model;
            WebViewUtils.logDebug("CommonWebView", "MTCommandOpenLoginScript onReceiveValue " + openLoginModel);

            LoginEventListener loginEventListener = LoginEventNotifier.getInstance().notifier;
            if (loginEventListener != null) {
                LoginListener listener = loginEventListener.loginProtocol;
                if (listener != null) {
                    WebViewUtils.logDebug("CommonWebView", "MTCommandOpenLoginScript openLoginPage");
                    // A missing model falls back to type 1; otherwise the page's type is passed
                    // through unchanged.
                    listener.openLoginPage(openLoginModel == null ? 1 : openLoginModel.type);
                }
            }

        }

    }

}
