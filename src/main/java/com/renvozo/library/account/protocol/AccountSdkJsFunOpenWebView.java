/*
 * Opens a URL requested by a web page in the SDK's own web view activity. process takes url,
 * local, title_bar and backing_dispatch from the JSON payload via AccountSdkMTScript when a
 * handler code is present, otherwise from the URI query, turning the last three into ints. It then
 * passes them to dealJsWithAction. That method chooses the launch route from local alone: 1 starts
 * an account function page for the host client id, and any other value opens the URL plainly.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

/**
 ************************************
 * web使用webview加载url跳转
 ************************************
 */
public class AccountSdkJsFunOpenWebView extends AccountSdkJsFunDeal {

    private static final String PARAM_HANDLER = "handler";
    private static final String URL = "url";
    private static final String LOCAL = "local";
    private static final String BACK = "backing_dispatch";
    private static final String TITLE_BAR = "title_bar";
    
    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        final boolean hasHandlerCode = script.hasHandlerCode();
        final String handlerCode = getParam(uri, PARAM_HANDLER);
        if (hasHandlerCode) {
            // The callback is typed with AccountSdkJsFunLogin.Model, but onReceiveValue does
            // nothing; every field is read from the raw JSON string in notify.
            script.processParams(script.new JsonParamCallback<AccountSdkJsFunLogin.Model>(AccountSdkJsFunLogin.Model.class) {
                @Override
                public void onReceiveValue(AccountSdkJsFunLogin.Model model) {
                }

                @Override
                public void notify(String param) {
                    try {
                        // A parse failure is only logged and no page opens. optInt yields 0 for a
                        // missing or non-numeric key, so such a payload takes the plain openUrl
                        // route.
                        JSONObject jsonObject = new JSONObject(param);
                        String url = jsonObject.optString(URL);
                        int local = jsonObject.optInt(LOCAL);
                        int titleBar = jsonObject.optInt(TITLE_BAR);
                        int backingDispatch = jsonObject.optInt(BACK);
                        dealJsWithAction(activity, webView, url, local, titleBar, backingDispatch);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                    }
                }
            });
        } else {
            String url = getParam(uri, URL);
            // Query strings go through parseIntParam so both paths yield the same numbers: local=1
            // starts an account function, while local=yes gives 0 and opens the URL plainly.
            dealJsWithAction(activity, webView, url, parseIntParam(getParam(uri, LOCAL)), parseIntParam(getParam(uri, TITLE_BAR)), parseIntParam(getParam(uri, BACK)));
        }
        return true;
    }

    // Missing or malformed values fall back to 0, like JSONObject.optInt
    private static int parseIntParam(String value) {
        // For example "12" gives 12, but " 1" with a leading space gives 0, because parseInt does
        // not trim; a null value also throws NumberFormatException and ends as 0.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void dealJsWithAction(final Activity activity, final CommonWebView webView, final String url, int local, int titleBar, int backingDispatch) {
        // Only the exact value 1 picks the account function route; 0, 2 and -1 all fall through to
        // openUrl.
        if (local == 1) {
            AccountSdkWebViewActivity.startAccountFunction(activity, MTAccount.getHostClientId(), url, null);
        } else {
            AccountSdkWebViewActivity.openUrl(activity, url, null, -1);
        }
    }


    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
