/*
 * Handles the command that sets the switch-account button on the right of the web view's title
 * bar. It reads remove, text and disabled from either a posted JSON message or the URI query, and
 * passes them unchanged as strings to the registered callback.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseCommandScript;
import com.renvozo.webview.utils.UnProguard;

/**
 * 在webview的titllebar右侧添加切换账号按钮
 *
 */
public class AccountSdkJsFunAccountSwitch extends AccountSdkJsFunDeal {

    public static class Model implements UnProguard {
        public String disabled;
        public String text;
        public String remove;
    }

    /**
     * Public and static, so each process call overwrites the value seen by every instance and by
     * any other reader.
     */
    public static String mHandler;
    public static String PARAM_HANDLER = "handler";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        mHandler = getParam(uri, PARAM_HANDLER);

        if (script.hasHandlerCode()) {
            BaseCommandScript.JsonParamCallback<Model> paramCallback = script.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    // A payload that cannot be mapped to Model leaves the title bar unchanged.
                    if (model == null) {
                        return;
                    }
                    dealJsWithAction(model.remove, model.text, model.disabled);

                }
            };

            script.processParams(paramCallback);
        } else {
            // Without a handler code, the same three values are read from the URI query under the
            // same names as the Model fields.
            String remove = getParam(uri, "remove");
            String text = getParam(uri, "text");
            String disabled = getParam(uri, "disabled");
            dealJsWithAction(remove, text, disabled);
        }
        return true;
    }

    private void dealJsWithAction(String remove, String text, String disabled) {
        AccountSdkLog.d("WebViewRightTitle：" + remove + text + disabled);
        IDealCallback callBack = getIDealCallback();
        if (callBack != null) {
            callBack.setAccountSwitch(remove, text, disabled);
        }
    }

    @Override
    public void afterProcess(Uri uri) {

    }

}
