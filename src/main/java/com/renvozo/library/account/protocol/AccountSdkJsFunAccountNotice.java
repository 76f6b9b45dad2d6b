/*
 * Handles the accountNotice command, in which the page reports a notice code plus a data payload,
 * and acts on the code natively. process reads code and data either from a JSON message posted
 * through the script bridge or from the URI query. It then passes them to
 * dealProtocolUpdateUserInfo, which refreshes or clears user state, calls the registered callback,
 * or finishes the activity with a result. Unless that method returns true, the notice is also
 * broadcast on EventBus and on the account LiveData stream. Code 1009 answers the page by loading
 * a javascript: URL built by getAllowCollectionData, which reads the handler saved by the last
 * process call.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;


import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.bean.AccountShippingAddress;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseCommandScript;
import com.renvozo.webview.utils.UnProguard;

import app.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于处理 accountNotice 协议处理
 *
 */
public class AccountSdkJsFunAccountNotice extends AccountSdkJsFunDeal {

    /**
     * Static, so the handler is shared by all instances. Each process call overwrites it, and
     * getAllowCollectionData always answers with the most recent value.
     */
    private static String mHandlerCode;
    private static final String PARAM_HANDLER = "handler";
    private static final String NOTICE_CODE = "code";
    private static final String NOTICE_DATA = "data";
    private static final String NOTICE_SETTING = "setting";

    public static class Model implements UnProguard {

    }

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, final CommonWebView webView) {
        AccountSdkLog.d("AccountSdkJsFunAccountNotice#process => uri=" + uri + ",activity=" + activity + ",webView=" + webView);
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        // Read before the branch so that a later 1009 reply can address the page's handler on
        // either path.
        mHandlerCode = getParam(uri, PARAM_HANDLER);

        // With a handler code, the payload arrives asynchronously in notify as a JSON string with
        // code, data and setting fields. onReceiveValue is left empty because the raw string is
        // parsed here instead of the empty Model.
        if (script.hasHandlerCode()) {
            BaseCommandScript.JsonParamCallback<Model> paramCallback = script.new JsonParamCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model value) {
                }

                @Override
                public void notify(String s) {
                    try {
                        // A malformed JSON string throws here and is logged by the catch below, so
                        // neither the handling nor the event happens.
                        JSONObject jsonObject = new JSONObject(s);
                        String noticeCode = jsonObject.optString(NOTICE_CODE);
                        String noticeData = jsonObject.optString(NOTICE_DATA);
                        String setting = jsonObject.optString(NOTICE_SETTING);
                        // optString returns an empty string for a missing field, so a message
                        // without "code" matches no branch and is only broadcast.
                        boolean sendEvent = dealProtocolUpdateUserInfo(activity, noticeCode, noticeData,
                                setting, webView);
                        AccountSdkLog.d("AccountSdkJsFunAccountNotice#processParams NOTICE_CODE=" + noticeCode +
                                ",NOTICE_DATA=" + noticeData + ",eventSent=" + sendEvent);
                        if (!sendEvent) {
                            AccountSdkNoticeEvent event = new AccountSdkNoticeEvent(activity, noticeCode, noticeData);
                            EventBus.getDefault().post(event);
                            // Type 12 on the LiveData stream carries the same event object that
                            // EventBus receives.
                            MTAccount.subscribe().postValue(new AccountLiveEvent(12, event));
                        }
                    } catch (Exception e) {
                        AccountSdkLog.e(e.toString(), e);
                    }
                }
            };
            script.processParams(paramCallback);
        } else {
            String noticeCode = getParam(uri, NOTICE_CODE);
            String noticeData = getParam(uri, NOTICE_DATA);
            // The query path carries no setting value, so null is passed.
            String setting = null;
            boolean sendEvent = dealProtocolUpdateUserInfo(activity, noticeCode, noticeData,
                    setting, webView);
            if (!sendEvent) {
                AccountSdkNoticeEvent event = new AccountSdkNoticeEvent(activity, noticeCode, noticeData);
                EventBus.getDefault().post(event);
                MTAccount.subscribe().postValue(new AccountLiveEvent(12, event));
            }
        }
        // The command is reported as handled right away, even on the asynchronous path, before
        // notify has run.
        return true;
    }

    /**
     * Returns true only for codes whose handling should not be broadcast: 2004, 1010, 1011, 1012,
     * 1013 and 5008. All other codes, including ones matching no branch, return false and are
     * broadcast after their local handling.
     */
    private boolean dealProtocolUpdateUserInfo(Activity activity, String noticeCode, String data, String setting, CommonWebView webView) {
        boolean sendEvent = false;
        AccountSdkLog.d("dealProtocolUpdateUserInfo " + noticeCode + ", " + data);
        // For 5000 the data is parsed as a user bean, and the user is refreshed only if parsing
        // yields a non-null bean. The notice is still broadcast either way.
        if ("5000".equals(noticeCode)) {
            AccountUserBean userBean = AccountSdkJsonUtil.fromJson(data, AccountUserBean.class);
            if (userBean != null) {
                AccountSdkRefreshUserUtil.refreshUserBean(userBean);
            }
        } else if ("5001".equals(noticeCode)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i(">>>>> clear history user info");
            }
            // For 5001 the user is logged out locally. The log line is written only when debug
            // logging is on.
            MTAccount.logout();
        } else if ("5003".equals(noticeCode)) {
            IDealCallback callBack = getIDealCallback();
            if (callBack != null) {
                callBack.onThirteenCertification();
            }
        } else if ("2001".equals(noticeCode) || "2000".equals(noticeCode)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("user change phone success" + data);
            }
            AccountSdkRefreshUserUtil.updateUserBindPhone(data);
            IDealCallback callBack = getIDealCallback();
            if (callBack != null) {
                callBack.onBindPhoneSuccess();
            }
        } else if ("2003".equals(noticeCode)) {//删除手机号
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("user delete phone success" + data);
            }
            AccountSdkRefreshUserUtil.removeAssocPhone(data);
            // For 2003, after the associated phone is removed, LiveData type 10 is signalled with
            // an empty object as its payload.
            MTAccount.subscribe().setValue(new AccountLiveEvent(10, new Object()));
        } else if ("1009".equals(noticeCode)) {
            //设置是否开启数据收集权限
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optBoolean returns false when the field is missing, so a payload without
                // allowCollection turns collection off.
                boolean allowCollection = jsonObject.optBoolean("allowCollection");
                // The logged-in state decides whether the choice is stored for the current user or
                // globally, and the page is then sent the resulting device info.
                if (MTAccount.isLogin()) {
                    MTAccount.setAllowCollectionForUser(allowCollection);
                } else {
                    MTAccount.setAllowCollection(allowCollection);
                }
                // webView 回调数据给js
                jsCallBack(webView, allowCollection);
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }

        } else if ("5004".equals(noticeCode)) {
            //clear accesstoken
            try {
                // Clearing the token is wrapped separately so that a failure there still lets the
                // platform history entry below be cleared.
                AccountSdkTokenKeeperUtils.__clearWithoutStatistic();
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
            }
            AccountSdkUserHistoryBean historyUserByPlatform = AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform();
            if (historyUserByPlatform != null) {
                AccountSdkPersistentDataUtils.clearHistoryUserInfo(historyUserByPlatform);
            }
        } else if ("4001".equals(noticeCode) || "4002".equals(noticeCode)) {
            IDealCallback callBack = getIDealCallback();
            if (callBack != null) {
                callBack.onPasswordSetSuccess();
            }
        } else if ("5015".equals(noticeCode)) {
            // For 5015 the activity closes with RESULT_OK but no intent. Because sendEvent stays
            // false, the notice is still broadcast.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if ("6000".equals(noticeCode)) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    jsonObject.getString("type");
                } catch (JSONException e) {
                    AccountSdkLog.e(e.toString(), e);
                }
            }
        } else if ("2004".equals(noticeCode)) {
            // For 2004 the bound phone is refreshed with 0 and null, and the notice is not
            // broadcast.
            AccountSdkRefreshUserUtil.refreshBindPhone(0, null);
            return true;
        } else if ("1010".equals(noticeCode)) {
            // For 1010 the activity closes with RESULT_OK and an empty intent, and the notice is
            // not broadcast.
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
            return true;
        } else if ("1011".equals(noticeCode)) {
            Intent intent = new Intent();
            // If the data cannot be parsed, the phone extras are simply missing. is_under_review
            // is still set, and the activity still finishes.
            try {
                JSONObject jsonObject = new JSONObject(data);
                String cc = jsonObject.optString("phone_cc");
                String phone = jsonObject.optString("phone");
                intent.putExtra("phone_cc", cc);
                intent.putExtra("phone", phone);
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
            }
            intent.putExtra("is_under_review", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        } else if ("1012".equals(noticeCode) || "1013".equals(noticeCode)) {
            // For 1012 and 1013 the caller receives the code itself as account_notice_code so it
            // can tell the two apart.
            Intent intent = new Intent();
            intent.putExtra("account_notice_code", noticeCode);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        } else if ("5008".equals(noticeCode)) {
            Intent intent = new Intent();
            // The parsed address is put into the result as a Parcelable, so a payload that cannot
            // be parsed delivers a null address extra.
            AccountShippingAddress address = AccountSdkJsonUtil.fromJson(data, AccountShippingAddress.class);
            intent.putExtra("address", (Parcelable) address);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        }
        return sendEvent;
    }

    public void jsCallBack(CommonWebView webView, boolean allowCollection) {
        String callBackData = getAllowCollectionData(allowCollection);
        // The load is posted to the web view's message queue, so it runs on the view's thread
        // whichever thread called this method.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(callBackData);
            }
        });
    }

    public static String getAllowCollectionData(boolean isAllowCollection) {
        // An unset handler becomes an empty string. toJsHandler then quotes it, so the message
        // carries handler: "" rather than null.
        if (TextUtils.isEmpty(mHandlerCode)) {
            mHandlerCode = "";
        }
        AccountSdkMTAppClientInfo deviceInfo = new AccountSdkMTAppClientInfo();
        AppContextHolder instance = AppContextHolder.instance;
        // When collection is not allowed, every device field is set to an empty string instead of
        // the real value, but the message is still sent.
        deviceInfo.setClient_network(isAllowCollection ? AccountSdkAppUtils.getNetWorkType(instance) : "");
        deviceInfo.setClient_operator(isAllowCollection ? AccountSdkAppUtils.getSimOperatorInfo(instance) : "");
        deviceInfo.setClient_model(isAllowCollection ? AccountSdkAppUtils.getClientModel() : "");
        deviceInfo.setDevice_name(isAllowCollection ? AccountSdkAppUtils.getDeviceName() : "");
        deviceInfo.setClient_os(isAllowCollection ? AccountSdkAppUtils.getClientSDK() : "");
        deviceInfo.setAccountUUID(isAllowCollection ? AccountSdkAppUtils.getAccountUUId() : "");
        String json = AccountSdkJsonUtil.toJson(deviceInfo);
        StringBuilder sb = new StringBuilder();
        // Builds a message like javascript:WebviewJsBridge.postMessage({handler: 42,data: {...}});
        // and the data part is the device info serialized as JSON.
        sb.append("javascript:WebviewJsBridge.postMessage({");
        sb.append("handler: ").append(toJsHandler(mHandlerCode));
        sb.append(",data: ").append(json);
        sb.append("});");
        return sb.toString();
    }

    private static String toJsHandler(String code) {
        if (code == null) {
            return "null";
        }
        // A code of digits with an optional minus sign, such as "42" or "-7", is written as a bare
        // number.
        if (code.matches("-?\\d+")) {
            return code;
        }
        return JSONObject.quote(code).replace("%", "\\u0025");
    }

    @Override
    public void afterProcess(Uri uri) {

    }

}
