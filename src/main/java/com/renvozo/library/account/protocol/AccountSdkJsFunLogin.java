/*
 * Reacts to the page's login command by starting the SDK login flow with a fresh LoginBuilder and
 * then finishing the current activity. A switch value is read either from the JSON parameters in
 * notify, when a handler code is present, or from the switch query parameter otherwise.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

public class AccountSdkJsFunLogin extends AccountSdkJsFunDeal {
    private static final String PARAM_HANDLER = "handler";
    private static final String SWITCH = "switch";


    @Override
    public void preProcess(Uri uri) {

    }

    private void dealJsWithAction(Activity activity, CommonWebView webView, int loginType) {
        AccountSdkLoginRouter.login(activity, new LoginBuilder());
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
        if (can) {
            AccountSdkMTScript.JsonParamCallback<Model> callback = mtScript.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {

                }

                @Override
                public void notify(String responseValue) {
                    try {
                        JSONObject jsonObj = new JSONObject(responseValue);
                        // optInt returns 0 when switch is absent or not numeric, which matches the
                        // fallback of the query-parameter path.
                        int loginType = jsonObj.optInt(SWITCH);
                        dealJsWithAction(activity, webView, loginType);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }
                }
            };
            mtScript.processParams(callback);
        } else {
            int loginType;
            try {
                // Integer.parseInt also throws NumberFormatException for null, so a missing switch
                // becomes 0. Example: switch=2 gives 2 and switch=abc gives 0.
                loginType = Integer.parseInt(getParam(uri, SWITCH));
            } catch (NumberFormatException e) {
                loginType = 0;
            }
            dealJsWithAction(activity, webView, loginType);
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
