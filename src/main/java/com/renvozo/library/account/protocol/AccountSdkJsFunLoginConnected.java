/*
 * Completes a login that the web page has already performed. It takes the serialized login result
 * the page sends as data, checks the page URL against the web module whitelist, parses the result
 * and hands it to the SDK's login-success handling. The page URL is captured when process runs,
 * before any asynchronous callback. data comes either from the JSON parameters in notify, when a
 * handler code is present, or from the data query parameter.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebH5ModularUtils;

import org.json.JSONObject;

public class AccountSdkJsFunLoginConnected  extends AccountSdkJsFunDeal {
    private static final String DATA = "data";
    private static final String TYPE = "type";
    private static final String TOGGLE = "toggle";

    @Override
    public void preProcess(Uri uri) {

    }

    private void dealJsWithAction(Activity activity, String data, String pageUrl) {
        // Empty or null data ends here, before any logging or whitelist check.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i(">>>> dealJsWithAction: url=" + pageUrl + " <<<<<");
        }
        // Only a non-empty URL that is not whitelisted is rejected; a null or empty page URL skips
        // the check and processing continues.
        if (!TextUtils.isEmpty(pageUrl) && !WebH5ModularUtils.isWhiteListUrl(pageUrl)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.e(">>>> dealJsWithAction failed ! url is not in WhiteList <<<<");
            }
            return;
        }
        // The keyboard is closed before parsing, so it closes even when the login result turns out
        // unusable.
        AccountSdkKeyboardManager.closeKeyboard(activity);
        AccountSdkLoginSuccessBean loginResponseBean = AccountSdkJsonUtil.fromJson(data, AccountSdkLoginSuccessBean.class);
        // Both the bean and its user must be present; on failure the method only logs and the page
        // gets no reply.
        if (loginResponseBean == null || loginResponseBean.getUser() == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("login failed. loginResponseBean: " + (loginResponseBean == null ? "null" : loginResponseBean.getUser()));
            }
            return;
        }

        // Login-success handling runs only when the host is a FragmentActivity; any other activity
        // gets nothing.
        if (activity instanceof FragmentActivity) {
                AccountSdkLoginSuccessUtil.loginSuccessAction(activity,"", loginResponseBean, true);
        }
    }

    /**
     * Lower-cases each platform value and compares it exactly with the argument, so the argument
     * must already be lower case; a value Foo matches foo but not Foo. A null argument or no match
     * returns null.
     */
    public static AccountSdkPlatform getAccountSdkPlatformByString(String platform) {
        for (AccountSdkPlatform p : AccountSdkPlatform.values()) {
            if (p.getValue().toLowerCase().equals(platform)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        // Captured here rather than in notify, so the whitelist check uses the URL that was
        // showing when the command arrived; a null web view leaves it null, which skips the check.
        final String pageUrl = webView != null ? webView.getUrl() : null;

        AccountSdkMTScript mtScript = new AccountSdkMTScript(activity, webView, uri);
        boolean can = mtScript.hasHandlerCode();
        if (can) {
            AccountSdkMTScript.JsonParamCallback<Model> callback = mtScript.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {

                }

                @Override
                public void notify(String responseValue) {
                    String data;
                    try {
                        JSONObject jsonObj = new JSONObject(responseValue);
                        // optString returns an empty string when data is missing, which
                        // dealJsWithAction then treats as nothing to do.
                        data = jsonObj.optString(DATA);
                    } catch (Exception e) {
                        AccountSdkLog.w(e.getMessage());
                        data = null;
                    }
                    dealJsWithAction(activity, data, pageUrl);
                }
            };
            mtScript.processParams(callback);
        } else {
            String data = getParam(uri, DATA);
            dealJsWithAction(activity, data, pageUrl);
        }
        return true;
    }


    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
