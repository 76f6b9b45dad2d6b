/*
 * Variant of AlipayChannel that fetches subscription parameters instead of one-time ones and then
 * pays through the inherited PayTask handling; event messages are prefixed "alipaysubscribe"
 * whatever the huabei flag says.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;

import analytics.Analytics;
import app.api.PayResultCallback;
import app.log.PaySdkLog;

import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;

public final class AlipaySubscribeChannel extends AlipayChannel {

    public AlipaySubscribeChannel(final Activity activity, final AlipayParams gridStyle) {
        super(activity, gridStyle);
    }

    @Override
    public final void postParams(final PayResultCallback callback) {
        // The backend still receives "huabei" or "alipay" from config; only getPayModeName ignores
        // the flag.
        new PaySubscribeParamsRequest(config.params,
                config.huabei ? "huabei" : "alipay",
                config.extra).postPaySubscribeParams(activityRef.get(), callback);
    }

    @Override
    public final String getRequestName() {
        return "PaySubscribeParamsRequest";
    }

    @Override
    public final void invokePay() {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step4 调用支付宝订阅签约并支付接口---------------");
        }
        Analytics.trackInvoke();
    }

    /**
     * Replaces the inherited huabei/alipay choice in every message that handleResponse posts.
     */
    @Override
    public final String getPayModeName() {
        return "alipaysubscribe";
    }
}
