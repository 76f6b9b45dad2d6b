/*
 * Base for WeChat Pay channels; it is abstract, so subclasses supply postParams, getRequestName,
 * handleResponse and invokePay. start checks the activity, the installed WeChat app and its
 * supported API level, then posts the parameter request with this object as the callback.
 * onSuccess takes the WeChat parameters, records the app id in the static appId, and calls
 * invokePay and handleResponse directly on the callback's thread. Unlike BaseChannel, there is no
 * ChannelStartTask hop and no unicode unescaping; Analytics.lastResponse receives the parameters
 * serialized by Gson.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;
import android.widget.Toast;

import analytics.Analytics;
import app.api.PayResultCallback;
import app.pay.net.PayHelper;
import info.AppState;
import app.log.PaySdkLog;

import com.google.gson.Gson;
import com.renvozo.pay.PayLauncher;
import com.renvozo.pay.R;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.event.PayStateEvent;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.network.bean.WxpayParamsInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class WxpayChannel implements RequestChannel<WxpayParamsInfo>, PayResultCallback {
    /** The WeChat app id of the last order's pay params; WeChat's entry activity uses it. */
    public static String appId;
    /** WeChat's supported API level, read once it is known. */
    public static int supportApi;
    /**
     * orderInfo and traceId are used only as analytics properties when WeChat is unavailable.
     */
    public final String orderInfo;
    public final String traceId;
    public final WeakReference<Activity> activityRef;
    /**
     * start creates this from the activity and the static appId.
     */
    public IWXAPI wxApi;
    public long startTime;

    public WxpayChannel(final Activity activity, final String orderInfo,
            final String traceId) {
        this.activityRef = new WeakReference<>(activity);
        this.orderInfo = orderInfo;
        this.traceId = traceId;
    }

    /**
     * 支付请求过程与错误返回
     */
    @Override
    public final void onApiError(final ApiException ex) {
        // Unlike in BaseChannel, the toast is shown before the failure event is posted.
        if (ex.code == PayResultEvent.SUB_TYPE_REPEAT_SUB) {//是否是重复订阅
            Toast.makeText(PayLauncher.appContext,
                    PayLauncher.appContext.getString(R.string.mtpay_repeat_sub),
                    Toast.LENGTH_LONG).show();
        } else if (ex.code == PayResultEvent.SUB_TYPE_IOS_ALREADY) {//是否是ios已付费账号不能使用
            Toast.makeText(PayLauncher.appContext,
                    PayLauncher.appContext.getString(R.string.mtpay_ios_already),
                    Toast.LENGTH_LONG).show();
        }
        PayHelper.postPayEvent(new PayResultEvent(PayResultEvent.TYPE_READ_ORDER_FAIL,
                getRequestName() + "_onApiError" + ex.getMessage(),
                ex.code));
        Analytics.trackResult(System.currentTimeMillis() - startTime,
                false,
                ex.code,
                ex.msg, ex.httpCode);
    }

    /**
     * 拿到支付参数后调起微信支付
     */
    @Override
    public final void onSuccess(final Object responseObj) {
        PaymentParamsInfo paramsInfo = (PaymentParamsInfo) responseObj;
        // Only the weixin part of the response is used. A null part posts TYPE_READ_ORDER_FAIL
        // with an empty message, while analytics receives "订单参数为空".
        WxpayParamsInfo wxpayParamsInfo = paramsInfo.getWeixin();
        if (wxpayParamsInfo == null) {
            PayHelper.postPayEvent(
                    new PayResultEvent(PayResultEvent.TYPE_READ_ORDER_FAIL));
            Analytics.trackResult(System.currentTimeMillis() - startTime,
                    false,
                    PayResultEvent.TYPE_READ_ORDER_FAIL,
                    "订单参数为空",
                    200);
            return;
        }


        PayHelper.postPayEvent(
                new PayStateEvent(11));
        Analytics.trackResult(System.currentTimeMillis() - startTime,
                true, 0, null, 200);

        final String appId = wxpayParamsInfo.getAppid();
        // Stored statically before the activity check, so later start calls create their IWXAPI
        // with the app id from this most recent order.
        WxpayChannel.appId = appId;
        // Same state value that ChannelStartTask sets before an Alipay payment.
        AppState.state = 3;
        final Activity activity = activityRef.get();
        if (activity == null) {
            PayHelper.postPayEvent(new PayResultEvent(
                    PayResultEvent.TYPE_RESULT_PAY_CANCEL,
                    "activity not found"));
            return;
        }
        invokePay();
        String response = "";
        try {
            // A Gson failure is logged and leaves the empty string as the analytics response.
            response = new Gson().toJson(wxpayParamsInfo);
        } catch (Exception ex) {
            PaySdkLog.logWarning(ex.toString());
        }
        Analytics.lastResponse = response;
        handleResponse(wxpayParamsInfo);
    }

    @Override
    public final void onError(final Throwable ex) {
        PayHelper.postPayEvent(
                new PayResultEvent(PayResultEvent.TYPE_READ_ORDER_FAIL,
                        getRequestName() + "_onError" + ex.getMessage()));
        // As in BaseChannel, transport errors report -100 as the HTTP code.
        Analytics.trackResult(System.currentTimeMillis() - startTime,
                false,
                PayResultEvent.TYPE_READ_ORDER_FAIL,
                ex.getMessage(),
                -100);
    }

    @Override
    public final void onStart() {
        PayHelper.postPayEvent(new PayStateEvent(
                12,
                getRequestName() + "_onStart开始获取微信支付参数"));
    }

    /**
     * The WeChat SDK comes with the app; start() checks for the WeChat app itself.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * 业务请求入口
     */
    @Override
    public final void start() {
        // Each early return posts one event and skips postParams, so no request callback will
        // follow.
        final Activity activity = activityRef.get();
        if (activity == null) {
            PayHelper.postPayEvent(
                    new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_CANCEL,
                            "activity not found"));
            return;
        }
        // appId holds whatever the previous onSuccess stored, and is null until an order has
        // succeeded.
        wxApi = WXAPIFactory.createWXAPI(activity, appId);
        final boolean isInstalled = wxApi.isWXAppInstalled();
        if (!isInstalled) {
            HashMap<String, String> params = new HashMap<>(4);
            params.put("orderInfo", orderInfo);
            params.put("client_business_trace_id", traceId);
            Analytics.trackEvent("mtpay_wechat_unavailable", params);
            // payStarted is cleared only on these two WeChat-unavailable paths, not on the
            // activity-missing one.
            PayLauncher.payStarted = false;
            PayHelper.postPayEvent(
                    new PayResultEvent(PayResultEvent.TYPE_WX_UNINSTALLED));
            return;
        }
        // Cached in the static field: once a non-zero level has been read, later starts reuse it
        // without asking the SDK again.
        if (supportApi == 0) {
            supportApi = wxApi.getWXAppSupportAPI();
        }
        // 微信支付要求的最低 SDK 版本
        final boolean isPaySupported =
                supportApi >= 570425345;
        // Below the threshold, the same unavailability analytics event is sent, but the result
        // type is TYPE_WX_NOTSUPPORT.
        if (!isPaySupported) {
            HashMap<String, String> params = new HashMap<>(4);
            params.put("orderInfo", orderInfo);
            params.put("client_business_trace_id", traceId);
            Analytics.trackEvent("mtpay_wechat_unavailable", params);
            PayLauncher.payStarted = false;
            PayHelper.postPayEvent(
                    new PayResultEvent(PayResultEvent.TYPE_WX_NOTSUPPORT));
            return;
        }
        // Request timing starts only after the WeChat checks pass, so failures in those checks are
        // not timed.
        Analytics.trackEvent("mtpay_order_request_start",
                new HashMap<String, String>(8));
        startTime = System.currentTimeMillis();
        postParams(this);
    }
}
