/*
 * Callback for a channel request made before paying directly with a chosen platform. On success it
 * checks that the returned channels include that platform, then starts PayStarter; otherwise it
 * reports failure code 101. API errors go to onPayFailed and transport errors go to onNetError,
 * each with the time elapsed since startTime.
 */
package app.pay.channel;

import androidx.compose.ui.text.StringBuilderOutlines;

import androidx.fragment.app.FragmentActivity;

import app.pay.PayStarter;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.PayLauncher;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;

import analytics.Analytics;

import app.api.PayResultCallback;

/**
 * 立即支付回调
 * */
public final class PayImmediatelyCallback implements PayResultCallback {
    public final IAPConstans.PayPlatform platform;
    public final long startTime;
    /**
     * Despite its name this holds an activity; it is handed to PayStarter as the host for the
     * payment.
     */
    public final FragmentActivity fragmentManager;
    public final String orderInfo;
    public final IAPConstans.PayMode payMode;
    public final String traceId;

    public PayImmediatelyCallback(
            IAPConstans.PayPlatform platform,
            long startTime,
            FragmentActivity fragmentManager,
            String orderInfo,
            IAPConstans.PayMode payMode,
            String traceId
    ) {
        this.platform = platform;
        this.startTime = startTime;
        this.fragmentManager = fragmentManager;
        this.orderInfo = orderInfo;
        this.payMode = payMode;
        this.traceId = traceId;
    }

    /**
     * 请求接口出错
     * */
    @Override
    public final void onApiError(ApiException e) {
        String msg = "payImmediately_PayChannelRequest_onError_onApiError" + e.msg;
        int code = e.code;
        int httpCode = e.httpCode;
        PayLauncher.onPayFailed(System.currentTimeMillis() - this.startTime, msg, code, httpCode);
    }

    /**
     * 请求成功后的处理
     * */
    @Override
    public final void onSuccess(Object pRes) {
        // oriented ends up true when the channel list cannot serve this platform: either there are
        // no channels at all, or none match.
        boolean oriented = false;
        // Any result that is not a PayChannelInfo throws ClassCastException here.
        PayChannelInfo channelRes = (PayChannelInfo)pRes;
        // 如果支付渠道列表为空
        if (channelRes.payment == null || channelRes.payment.isEmpty()) {
            oriented = true;
        }
        String key = "";
        if (!oriented) {
            // 获取支付渠道
            if (this.platform == IAPConstans.PayPlatform.ALI) {
                key = "alipay";
            } else if (this.platform == IAPConstans.PayPlatform.WECHAT) {
                key = "weixin";
            } else if (this.platform == IAPConstans.PayPlatform.HUABEI) {
                key = "huabei";
            }
            // 渠道不匹配
            if (!channelRes.payment.contains(key)) {
                oriented = true;
            }
        }
        // Example: with platform WECHAT and channels holding only "alipay", oriented is true, so
        // onPayFailed gets code 101 and HTTP 200 and no payment starts.
        if (oriented) {
            // 渠道错误信息
            PayLauncher.onPayFailed(System.currentTimeMillis() - this.startTime, "payImmediately_PayChannelRequest_fail_支付渠道不匹配", 101, 200);
        } else {
            // Success is tracked before startPay is called, so it marks the channel check only,
            // not the payment outcome.
            Analytics.trackResult(System.currentTimeMillis() - this.startTime, true, 0, "payImmediately_PayChannelRequest_success", 200);
            PayStarter starter = new PayStarter();
            starter.activity = this.fragmentManager;
            starter.orderId = this.orderInfo;
            starter.startPay(this.platform, this.payMode, this.traceId);
        }
    }

    /**
     * 出错了
     * */
    @Override
    public final void onError(Throwable e) {
        StringBuilder builder = new StringBuilder("payImmediately_PayChannelRequest_onError");
        String msg = StringBuilderOutlines.c(e, builder);
        PayLauncher.onNetError(System.currentTimeMillis() - this.startTime, msg);
    }
}
