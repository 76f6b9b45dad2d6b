/*
 * Runs a one-time Alipay payment. postParams asks the backend for pay parameters with this channel
 * as the callback. BaseChannel then schedules ChannelStartTask, which calls invokePay and finally
 * handleResponse with the order string. handleResponse hands that string to the Alipay PayTask,
 * copies the returned resultStatus, result and memo into an AlipayResult, and turns the status
 * into exactly one PayResultEvent. The huabei flag in config selects both the channel name sent to
 * the backend and the prefix of event messages.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;
import android.text.TextUtils;

import analytics.Analytics;
import app.api.PayResultCallback;
import app.pay.net.PayHelper;
import app.log.PaySdkLog;

import com.alipay.sdk.app.PayTask;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.network.request.PayParamsRequest;

import java.util.Map;

public class AlipayChannel extends BaseChannel {
    public AlipayChannel(final Activity activity, final AlipayParams gridStyle) {
        super(activity, gridStyle);
    }

    @Override
    public final boolean isAvailable() {
        // Always true: the presence of the Alipay SDK is not probed here, unlike in
        // AlipaySignChannel.
        return true;
    }

    @Override
    public void postParams(PayResultCallback callback) {
        // The second argument is "huabei" when config.huabei is set and "alipay" otherwise; params
        // and extra come straight from config.
        new PayParamsRequest(config.params,
                config.huabei ? "huabei" : "alipay",
                config.extra).postPayParams(activityRef.get(), callback);
    }

    @Override
    public String getRequestName() {
        return "PayParamsRequest";
    }

    @Override
    public final void handleResponse(String orderInfo) {
        // Runs on the ThreadPools executor thread through ChannelStartTask, not on the thread that
        // delivered onSuccess.
        PayTask alipay = new PayTask(activityRef.get());
        // 调用支付接口，获取支付结果
        Map<String, String> result = alipay.payV2(orderInfo, true);

        // 获取支付宝响应消息
        AlipayResult payResult = new AlipayResult();
        // Keys other than resultStatus, result and memo are ignored, and a null map leaves all
        // three fields null.
        if (result != null) {
            for (Map.Entry<String, String> entry : result.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (TextUtils.equals(key, "resultStatus")) {
                    payResult.resultStatus = value;
                } else if (TextUtils.equals(key, "result")) {
                    payResult.result = value;
                } else if (TextUtils.equals(key, "memo")) {
                    payResult.memo = value;
                }
            }
        }

        // A missing status becomes "" because a switch on a null String would throw, so it falls
        // to default. Example: a map holding only resultStatus=6001 posts TYPE_RESULT_PAY_CANCEL
        // with the message "alipay pay cancel: resultStatus={6001};memo={null};result={null}".
        switch (payResult.resultStatus == null ? "" : payResult.resultStatus) {
            case "9000":
                PayHelper.postPayEvent(
                        new PayResultEvent(PayResultEvent.TYPE_RESULT_SUCCESS,
                                getPayModeName() + " success: " + payResult.toString()));
                break;
            case "8000":
                PayHelper.postPayEvent(
                        new PayResultEvent(PayResultEvent.TYPE_RESULT_HANDLING,
                                getPayModeName() + " handling: " + payResult.toString()));
                break;
            case "6001":
                PayHelper.postPayEvent(
                        new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_CANCEL,
                                getPayModeName() + " pay cancel: " + payResult.toString()));
                break;
            // 6002 is reported as a pay failure whose subType is TYPE_RESULT_CONNECT_ERROR, not as
            // an event of type CONNECT_ERROR.
            case "6002":
                PayHelper.postPayEvent(
                        new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                                getPayModeName() + " connect error: " + payResult.toString(),
                                PayResultEvent.TYPE_RESULT_CONNECT_ERROR));
                break;
            case "4000":
                PayHelper.postPayEvent(
                        new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                                getPayModeName() + " pay fail: " + payResult.toString()));
                break;
            default:
                PayHelper.postPayEvent(
                        new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_FAIL,
                                getPayModeName() + " default error: " + payResult.toString()));
                break;
        }
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step5 支付结束---------------");
        }
    }

    @Override
    public void invokePay() {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step4 调用支付宝一次性购买支付接口---------------");
        }
        Analytics.trackInvoke();
    }

    /**
     * AlipaySubscribeChannel overrides this; only the prefix of event messages depends on it, not
     * the backend request.
     */
    public String getPayModeName() {
        return config.huabei ? "huabei" : "alipay";
    }

    public static final class AlipayResult {
        public String result;
        public String memo;
        public String resultStatus;

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("resultStatus={");
            sb.append(resultStatus);
            sb.append("};memo={");
            sb.append(memo);
            sb.append("};result={");
            sb.append(result);
            sb.append("}");
            return sb.toString();
        }
    }
}
