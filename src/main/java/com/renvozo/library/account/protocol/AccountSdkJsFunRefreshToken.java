/*
 * Applies fresh login tokens sent by a web page. process takes the data string, a JSON login
 * result, from the script's parameter payload when a handler code is present, otherwise from the
 * URI query, and passes it to dealWithJsAction. That method parses it into
 * AccountSdkLoginSuccessBean and refreshes the stored access token for the host client id. When a
 * device password is present, it also updates the one stored for the bean's uid. Finally it posts
 * an AccountSdkRefreshTokenEvent.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.event.AccountSdkRefreshTokenEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/************************************
 * Web调用客户端更新和AccessToken和数据
 ************************************/
public class AccountSdkJsFunRefreshToken extends AccountSdkJsFunDeal {

    private static final String DATA = "data";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(final Uri uri, final Activity activity, final CommonWebView webView) {
        // Returns false without a host activity, so nothing is parsed or stored in that case.
        if (activity == null) {
            return false;
        }
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        final boolean hasHandlerCode = script.hasHandlerCode();
        if (hasHandlerCode) {
            script.processParams(script.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {

                }

                @Override
                public void notify(String param) {
                    String data;
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        data = jsonObject.optString(DATA);
                    } catch (JSONException e) {
                        data = null;
                        AccountSdkLog.w(e.getMessage());
                    }
                    dealWithJsAction(data);
                }
            });
        } else {
            String data = getParam(uri, DATA);
            dealWithJsAction(data);
        }

        return true;
    }

    private void dealWithJsAction(String data) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            // the payload carries tokens and the device password, so it is not logged
            AccountSdkLog.i("-->>> dealWithJsAction");
        }
        if (!TextUtils.isEmpty(data)) {
            String paramsJson = data;
            if (!TextUtils.isEmpty(paramsJson)) {
                // A null result from fromJson skips every later step: no token refresh, no
                // password update and no event.
                AccountSdkLoginSuccessBean successBean = AccountSdkJsonUtil.fromJson(paramsJson, AccountSdkLoginSuccessBean.class);

                if (successBean != null) {
                    // Tokens are stored before the event is posted, so subscribers that react to
                    // the event read the refreshed values.
                    AccountSdkTokenKeeperUtils.refreshAccessToken(successBean, MTAccount.getHostClientId());

                    final String devicePassword = successBean.getDevice_login_pwd();
                    // An empty or missing device password leaves the stored one untouched, while
                    // the token refresh and the event still happen.
                    if (!TextUtils.isEmpty(devicePassword)) {
                        // The uid is turned into a string with String.valueOf to identify whose
                        // stored password is replaced.
                        AccountSdkPersistentHistoryUserUtil.refreshDevicePassword(String.valueOf(successBean.getUid()), devicePassword);
                    }

                    AccountSdkRefreshTokenEvent event = new AccountSdkRefreshTokenEvent(successBean);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
