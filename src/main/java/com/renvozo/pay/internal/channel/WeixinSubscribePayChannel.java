/*
 * Signs a WeChat subscription and pays in one step. It reuses the inherited final handleResponse,
 * which sends a PayReq, but postParams fetches the parameters from the subscription endpoint
 * instead of the one-time pay endpoint. invokePay logs its own step 4 message and records an
 * analytics event.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;

import app.api.PayResultCallback;
import app.log.PaySdkLog;
import analytics.Analytics;

import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;

public final class WeixinSubscribePayChannel extends WeixinPayChannel
{
    public WeixinSubscribePayChannel(Activity activity, String orderId, String traceId)
    {
        super(activity, orderId, traceId);
    }

    @Override
    public final String getRequestName()
    {
        return PaySubscribeParamsRequest.class.getSimpleName();
    }

    @Override
    public final void postParams(PayResultCallback pay) {
            new PaySubscribeParamsRequest(orderInfo, "weixin", traceId).postPaySubscribeParams(activityRef.get(), pay);
    }

    @Override
    public final void invokePay()
    {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step4 调用微信订阅签约并支付接口---------------");
        }
        Analytics.trackInvoke();
    }
}
