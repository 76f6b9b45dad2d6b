/*
 * Drives the shared Alipay request sequence. start checks isAvailable and the activity, records
 * startTime and calls postParams with itself as the PayResultCallback. The request callbacks then
 * post state or result events and report the elapsed time to Analytics. On success, the Alipay
 * content is handed to a ChannelStartTask on ThreadPools.executor, which calls the subclass's
 * invokePay and handleResponse. The activity is held only through a WeakReference.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import analytics.Analytics;
import app.api.PayResultCallback;
import app.pay.net.PayHelper;
import app.log.PaySdkLog;
import app.util.ThreadPools;

import com.renvozo.pay.PayLauncher;
import com.renvozo.pay.R;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.event.PayStateEvent;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.AlipayParamsInfo;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class BaseChannel implements RequestChannel<String>, PayResultCallback {

    public final WeakReference<Activity> activityRef;
    public final AlipayParams config;
    /**
     * start sets this just before postParams; each callback reports System.currentTimeMillis()
     * minus this value as the request duration.
     */
    public long startTime;

    public BaseChannel(final Activity activity, final AlipayParams gridStyle) {
        this.activityRef = new WeakReference<>(activity);
        this.config = gridStyle;
    }

    @Override
    public final void start() {
        // Checked before the activity, so a missing SDK is reported as TYPE_NO_ALIPAY_SDK even
        // when the activity is also gone.
        if (!isAvailable()) {
            PayHelper.postPayEvent(
                    new PayResultEvent(PayResultEvent.TYPE_NO_ALIPAY_SDK, ""));
            return;
        }

        Analytics.trackEvent("mtpay_order_request_start",
                new HashMap<String, String>(8));
        startTime = System.currentTimeMillis();
        final Activity activity = activityRef.get();
        if (activity == null) {
            PayHelper.postPayEvent(
                    new PayResultEvent(PayResultEvent.TYPE_RESULT_PAY_CANCEL,
                            "activity not found"));
            return;
        }
        // The channel is its own callback, so the request's onStart, onSuccess, onApiError or
        // onError below receive the result.
        postParams(this);
    }

    @Override
    public final void onApiError(final ApiException ex) {
        // The server's code becomes the event's subType, which lets receivers match the
        // repeat-subscription and iOS cases checked next.
        PayHelper.postPayEvent(new PayResultEvent(PayResultEvent.TYPE_READ_ORDER_FAIL,
                getRequestName() + "_onApiError" + ex.getMessage(),
                ex.code));
        if (ex.code == PayResultEvent.SUB_TYPE_REPEAT_SUB) {//是否是重复订阅
            Toast.makeText(PayLauncher.appContext,
                    PayLauncher.appContext.getString(R.string.mtpay_repeat_sub),
                    Toast.LENGTH_LONG).show();
        } else if (ex.code == PayResultEvent.SUB_TYPE_IOS_ALREADY) {//是否是ios已付费账号不能使用
            Toast.makeText(PayLauncher.appContext,
                    PayLauncher.appContext.getString(R.string.mtpay_ios_already),
                    Toast.LENGTH_LONG).show();
        }
        Analytics.trackResult(System.currentTimeMillis() - startTime, false,
                ex.code, ex.msg, ex.httpCode);
    }

    @Override
    public final void onSuccess(final Object responseObj) {
        PaymentParamsInfo paramsInfo = (PaymentParamsInfo) responseObj;
        // Picks the huabei or the plain Alipay parameters from the same response, matching the
        // channel name sent in postParams.
        final AlipayParamsInfo alipayParamsInfo = paramsInfo.getAlipay(config.huabei);
        if (alipayParamsInfo == null) {
            PayHelper.postPayEvent(new PayResultEvent(
                    PayResultEvent.TYPE_READ_ORDER_FAIL, "订单参数为空"));
            Analytics.trackResult(System.currentTimeMillis() - startTime,
                    false,
                    PayResultEvent.TYPE_READ_ORDER_FAIL,
                    "订单参数为空",
                    200);
            return;
        }
        try {
            final String content = alipayParamsInfo.getAlipay_content();
            PayHelper.postPayEvent(
                    new PayStateEvent(11));

            // Success is recorded as soon as the parameters arrive, before the Alipay SDK has been
            // called.
            Analytics.trackResult(System.currentTimeMillis() - startTime,
                    true,
                    0, null, 200);

            // Payment continues off this callback's thread. Any exception while reading the
            // content or scheduling the task is logged and posted as TYPE_READ_ORDER_FAIL.
            ChannelStartTask task = new ChannelStartTask(BaseChannel.this, content);
            ThreadPools.executor.execute(task);
        } catch (Exception ex) {
            PaySdkLog.logWarning(Log.getStackTraceString(ex));
            PayHelper.postPayEvent(
                    new PayResultEvent(PayResultEvent.TYPE_READ_ORDER_FAIL));
        }
    }

    @Override
    public final void onError(final Throwable ex) {

        PayHelper.postPayEvent(new PayResultEvent(PayResultEvent.TYPE_READ_ORDER_FAIL,
                getRequestName() + "_onError" + ex.getMessage()));
        // Unlike onApiError, this path always passes -100 as the HTTP code to analytics.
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
                getRequestName() + "_onStart开始获取支付宝参数"));
    }
}
