/*
 * Turns a web page's JSON command into an app-side event: parse reads the "callbackEvent" string
 * and, when it is non-empty, wraps it in an AccountSdkWebOpenLoginEvent that it posts on the
 * default EventBus.
 */
package com.renvozo.library.account.webauth.parse;

import android.text.TextUtils;

import com.renvozo.library.account.event.AccountSdkWebOpenLoginEvent;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkBroadcastWebOpenLogin extends AccountSdkBroadcastDataParse {

    private static final String CALL_BACK_EVENT = "callbackEvent";

    private void dealJsWithAction(String cmd) {
        AccountSdkWebOpenLoginEvent event = new AccountSdkWebOpenLoginEvent(cmd);
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        // optString yields an empty string for an absent key, so a missing key and an empty value
        // both return false.
        String jscmd = jsonObject.optString(CALL_BACK_EVENT);
        if (TextUtils.isEmpty(jscmd)) {
            return false;
        }
        dealJsWithAction(jscmd);
        return true;
    }
}
