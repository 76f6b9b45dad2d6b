/*
 * Takes a token from the page's JSON parameters, returns it as the activity result when the host
 * is the account web view activity, and then closes the activity. Nothing is read unless the
 * command carries a handler code. In that case the script helper's notify callback parses the
 * response, reads value.token and finishes the activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

public class AccountSdkJsFunLocalstorageset extends AccountSdkJsFunDeal {

    private static final String PARAM_HANDLER = "handler";

    @Override
    public void preProcess(Uri uri) {

    }

    private void dealJsWithAction(Activity activity, CommonWebView webView, String token) {
        // Only an AccountSdkWebViewActivity gets a RESULT_OK intent with the ResultToken extra;
        // any other activity is finished with no result set.
        if (activity instanceof AccountSdkWebViewActivity) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("ResultToken", token);
            activity.setResult(Activity.RESULT_OK,resultIntent);
        }
        activity.finish();

    }

    @Override
    public boolean process(Uri uri, final Activity activity, final CommonWebView webView) {

        if (activity == null) {
            return false;
        }
        AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, webView, uri);
        boolean can = mtScript.hasHandlerCode();
        getParam(uri, PARAM_HANDLER);
        // Without a handler code nothing is read and the activity stays open, yet process still
        // returns true.
        if (can) {
            AccountSdkMTScript.JsonParamCallback<AccountSdkJsFunLogin.Model> callback= mtScript.new JsonParamCallback<AccountSdkJsFunLogin.Model>(AccountSdkJsFunLogin.Model.class) {
                @Override
                public void onReceiveValue(AccountSdkJsFunLogin.Model model) {

                }

                @Override
                public void notify(String responseValue) {
                    try {
                        JSONObject jsonObj = new JSONObject(responseValue);
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.d("------" + jsonObj.names());
                        }
                        // getJSONObject throws when value is missing or not an object, which skips
                        // the finish; optString gives an empty string when token is missing.
                        // Example: {"value":{"token":"t"}} returns ResultToken t.
                        String token = jsonObj.getJSONObject("value").optString("token");
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            // Only whether the token is null is logged, never the token text.
                            AccountSdkLog.e("------" + (token == null ? "null" : "***"));
                        }
                        dealJsWithAction(activity, webView, token);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }
                }
            };
            mtScript.processParams(callback);
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
