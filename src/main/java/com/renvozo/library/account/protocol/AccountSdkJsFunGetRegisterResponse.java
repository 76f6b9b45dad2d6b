/*
 * Answers the page's request for the stored registration response by running a
 * WebviewJsBridge.postMessage call in the web view. The call carries the most recent handler code
 * and the static responseData string. process records the handler parameter in shared static
 * state. It then either waits for the script helper's notify callback, when the command carries a
 * handler code, or replies at once; in both cases the script is posted to the view's thread.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

public class AccountSdkJsFunGetRegisterResponse extends AccountSdkJsFunDeal {

    /**
     * Static and overwritten by every process call, so a reply built later always uses the handler
     * of the most recent command.
     */
    private static String mHandlerCode;
    private static final String PARAM_HANDLER = "handler";
    /**
     * Inserted into the script verbatim as the data value, so whoever sets it must supply text
     * that is a valid JavaScript expression, such as JSON.
     */
    public static String responseData = "";

    @Override
    public void preProcess(Uri uri) {

    }

    /**
     * Runs the script directly without posting, so it has to be called on the web view's UI
     * thread.
     */
    public static void sendResponseData(final CommonWebView webView){
        webView.evaluateJavascript(AccountSdkJsFunGetRegisterResponse.getResponseData(), null);
    }

    private void dealJsWithAction(final Activity activity, final CommonWebView webView) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(AccountSdkJsFunGetRegisterResponse.getResponseData(), null);
            }
        });
    }

    /**
     * Example: handler 12 gives handler: 12, handler abc gives handler: "abc", and a null or empty
     * handler is first reset to empty and so becomes handler: "".
     */
    public static String getResponseData() {
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }
        return "javascript:WebviewJsBridge.postMessage({handler: "+toJsHandler(mHandlerCode)+",data: "+responseData+"});";
    }

    private static String toJsHandler(String handler) {
        // Only an optional minus sign followed by digits counts as numeric and is left unquoted;
        // anything else is emitted as a quoted JSON string.
        if (!TextUtils.isEmpty(handler) && handler.matches("-?\\d+")) {
            return handler;
        }
        return JSONObject.quote(handler);
    }

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, webView, uri);
        boolean can = mtScript.hasHandlerCode();
        // Read before the reply is built, so dealJsWithAction, whether it runs now or later in
        // notify, sees this command's handler.
        mHandlerCode = getParam(uri, PARAM_HANDLER);
        if (can) {
            AccountSdkMTScript.JsonParamCallback<AccountSdkJsFunLogin.Model> callback =  mtScript.new JsonParamCallback<AccountSdkJsFunLogin.Model>(AccountSdkJsFunLogin.Model.class) {
                @Override
                public void onReceiveValue(AccountSdkJsFunLogin.Model model) {
                }

                @Override
                public void notify(String responseValue) {
                    dealJsWithAction(activity, webView);
                }
            };
            mtScript.processParams(callback);
        } else {
            dealJsWithAction(activity, webView);
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
