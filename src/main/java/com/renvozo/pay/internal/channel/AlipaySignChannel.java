/*
 * Runs the Alipay sign-only subscription flow. postParams fetches subscription parameters, and
 * handleResponse passes the returned string as sign_params to an OpenAuthTask of BizType.Deduct.
 * The SDK reports back through the single static authCallback, which flattens resultCode, memo and
 * the bundle into one log string and posts one PayResultEvent per callback. Unlike AlipayChannel,
 * isAvailable really probes for the Alipay SDK, so BaseChannel.start posts TYPE_NO_ALIPAY_SDK when
 * the SDK is missing.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import analytics.Analytics;
import app.api.PayResultCallback;
import app.pay.net.PayHelper;
import app.log.PaySdkLog;

import com.alipay.sdk.app.OpenAuthTask;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlipaySignChannel extends BaseChannel {

    /**
     * Every instance shares this callback. It is static, so it holds no reference to any channel
     * or activity and reports only through PayHelper events.
     */
    public static final OpenAuthTask.Callback authCallback = new OpenAuthTask.Callback() {
        @Override
        public final void onResult(final int resultCode, final String memo, final Bundle bundle) {
            StringBuilder sb = new StringBuilder();
            sb.append(" resultCode: ");
            sb.append(resultCode);
            sb.append(" memo: ");
            sb.append(memo);
            // Each bundle entry is appended as " key: k value: v", so the posted message carries
            // the raw SDK payload.
            if (bundle != null && bundle.keySet() != null) {
                for (String key : bundle.keySet()) {
                    sb.append(" key: ");
                    sb.append(key);
                    sb.append(" value: ");
                    sb.append(bundle.get(key));
                }
            }
            final String bundleMessage = sb.toString();
            // Codes other than 9000, 5000, 4000 and 4001 fall to default and are posted as a plain
            // pay failure.
            switch (resultCode) {
                case 9000:
                    // For 9000 the outcome is decided by the JSON in this bundle entry, not by the
                    // result code alone. An absent or empty entry skips both checks and ends as a
                    // failure.
                    String subResponse = null;
                    if (bundle != null) {
                        subResponse = bundle.getString("alipay_user_agreement_page_sign_response");
                    }
                    boolean isSuccess = false;
                    boolean isCancel = false;
                    if (!TextUtils.isEmpty(subResponse)) {
                        try {
                            //成功判断优先于失败判断
                            final JSONObject jsonRel = new JSONObject(subResponse);
                            // org.json getString throws JSONException when a key is missing, so a
                            // response lacking status is caught, logged and left as not
                            // successful. Example:
                            // {"code":"10000","msg":"Success","status":"NORMAL"} posts success.
                            if (TextUtils.equals(jsonRel.getString("code"), "10000") &&
                                    TextUtils.equals(jsonRel.getString("msg"), "Success") &&
                                    TextUtils.equals(jsonRel.getString("status"), "NORMAL")) {
                                isSuccess = true;
                            }
                        } catch (JSONException e) {
                            PaySdkLog.logWarning(Log.getStackTraceString(e));
                        }
                        if (isSuccess) {
                            PayHelper.postPayEvent(
                                    new PayResultEvent(PayResultEvent.TYPE_RESULT_SUCCESS,
                                            "alisubscribe success: " + bundleMessage));
                            // This break leaves the whole switch, so it skips the cancel check and
                            // the fallback failure.
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(subResponse)) {
                        try {
                            // The JSON is parsed again here; only code 60001 together with msg
                            // "user cancel" counts as a cancel.
                            JSONObject jsonRel = new JSONObject(subResponse);
                            if (TextUtils.equals(jsonRel.getString("code"), "60001") &&
                                    TextUtils.equals(jsonRel.getString("msg"), "user cancel")) {
                                isCancel = true;
                            }
                        } catch (JSONException e) {
                            PaySdkLog.logWarning(Log.getStackTraceString(e));
                        }
                        if (isCancel) {
                            PayHelper.postPayEvent(
                                    new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_CANCEL,
                                            "alisubscribe cancel: " + bundleMessage));
                            break;
                        }
                    }
                    // Reached for 9000 when the response is neither a success nor a cancel,
                    // including when it could not be parsed.
                    PayHelper.postPayEvent(
                            new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                                    "alisubscribe fail: " + bundleMessage));
                    break;
                // 5000 and 4000 keep the failure type but carry Alipay-specific subTypes, so
                // receivers can tell the two apart.
                case 5000:
                    PayHelper.postPayEvent(
                            new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                                    "alisubscribe duplex: " + bundleMessage,
                                    PayResultEvent.SUB_TYPE_PAY_REPEAT));
                    break;
                case 4000:
                    PayHelper.postPayEvent(
                            new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                                    "alisubscribe sys_err: " + bundleMessage,
                                    PayResultEvent.SUB_TYPE_PAY_SYS_ERR));
                    break;
                // 4001 uses the not-installed type rather than a failure type.
                case 4001:
                    PayHelper.postPayEvent(
                            new PayResultEvent(PayResultEvent.TYPE_ALIPAY_UNINSTALLED,
                                    "alisubscribe not_installed: " + bundleMessage));
                    break;
                default:
                    PayHelper.postPayEvent(
                            new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                                    "alisubscribe default: " + bundleMessage));
                    break;
            }
            // Logged after every branch, because each case ends with break rather than return.
            if (PaySdkLog.logEnabled) {
                PaySdkLog.logDebug("---------------step5 支付结束---------------");
            }
        }
    };

    public AlipaySignChannel(final Activity context, final AlipayParams config) {
        super(context, config);
    }

    @Override
    public final void postParams(final PayResultCallback callback) {
        new PaySubscribeParamsRequest(config.params,
                config.huabei ? "huabei" : "alipay",
                config.extra).postPaySubscribeParams(activityRef.get(), callback);
    }

    /**
     * Reading a static member of OpenAuthTask forces the class to load. If the SDK is absent, the
     * resulting linkage error is a Throwable, not an Exception, which is why the catch is broad.
     */
    @Override
    public final boolean isAvailable() {
        // 访问 OpenAuthTask 以检测支付宝 SDK 是否存在
        try {
            //noinspection unused,ConstantConditions
            final Map<String, OpenAuthTask.Callback> ALIPAY_CALLBACK_MAP = OpenAuthTask.e;
        } catch (Throwable e) {
            PaySdkLog.logWarning(Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

    @Override
    public final String getRequestName() {
        return "SubscribeParamsRequest";
    }

    @Override
    public final void handleResponse(String content) {
        // The sign_params entry carries the backend string unchanged. The callback passed is the
        // static authCallback, so results never come back to this instance.
        OpenAuthTask authTask = new OpenAuthTask(activityRef.get());
        HashMap<String, String> params = new HashMap<>();
        params.put("sign_params", content);
        authTask.execute("mtpay_alipaysdk",
                OpenAuthTask.BizType.Deduct,
                params,
                authCallback,
                true);
    }

    @Override
    public final void invokePay() {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step4 调用支付宝订阅只签约接口---------------");
        }
        Analytics.trackInvoke();
    }
}
