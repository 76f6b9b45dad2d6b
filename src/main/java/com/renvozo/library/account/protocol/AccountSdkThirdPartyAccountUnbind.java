/*
 * Handles the web page's notice that a third-party account was unbound. The parameters are
 * requested through an AccountSdkMTScript, and the raw JSON string is parsed for uid and type. The
 * matching platform entry is then removed from the persisted login history, and an
 * AccountSdkThirdPlatformUnbindEvent carrying the type is posted on the default EventBus.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;


import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkThirdPlatformUnbindEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 *  第三方账号解绑，web通知客户端
 */

public class AccountSdkThirdPartyAccountUnbind extends AccountSdkJsFunDeal {

    private static final String TYPE = "type";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, final Activity activity, CommonWebView webView) {
        final AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        script.processParams(script.new JsonParamCallback<Model>(Model.class) {
            // All the work is done on the raw string here, which is why Model has no fields and
            // onReceiveValue is left empty.
            @Override
            public void notify(String param) {
                AccountSdkLog.d("unbind platform message:" + param);
                try {
                    // optString yields an empty string for a missing uid or type. Malformed JSON
                    // is logged and skips both the history update and the event.
                    JSONObject jsonObject = new JSONObject(param);
                    AccountSdkUserHistoryBean accountSdkUserHistoryBean = new AccountSdkUserHistoryBean();
                    accountSdkUserHistoryBean.setUid(jsonObject.optString("uid"));
                    final String type = jsonObject.optString(TYPE);
                    accountSdkUserHistoryBean.setPlatform(type);
                    // The persisted history is changed before the event is posted.
                    AccountSdkPersistentDataUtils.unbindPlatformHistoryUserInfo(accountSdkUserHistoryBean);
                    EventBus.getDefault().post(new AccountSdkThirdPlatformUnbindEvent(activity, type));
                } catch (JSONException e) {
                    AccountSdkLog.e(e.toString(), e);
                }
            }

            @Override
            public void onReceiveValue(Model value) {
            }
        });

        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    public static class Model implements UnProguard {

    }
}
