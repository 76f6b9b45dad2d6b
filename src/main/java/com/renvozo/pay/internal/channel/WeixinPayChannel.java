/*
 * Runs a one-time WeChat payment: postParams asks the server for payment parameters with channel
 * "weixin", and handleResponse copies the returned WxpayParamsInfo into a WeChat PayReq and sends
 * it through a newly created WXAPI. invokePay only logs step 4 and records an analytics event.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;


import app.api.PayResultCallback;
import app.log.PaySdkLog;
import analytics.Analytics;

import com.renvozo.pay.internal.network.bean.WxpayParamsInfo;
import com.renvozo.pay.internal.network.request.PayParamsRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinPayChannel extends WxpayChannel
{
    public WeixinPayChannel(Activity activity, String orderId, String traceId)
    {
        super(activity, orderId, traceId);
    }

    @Override
    public String getRequestName()
    {
        return PayParamsRequest.class.getSimpleName();
    }

    @Override
    public void postParams(PayResultCallback pay) {
        new PayParamsRequest(orderInfo, "weixin", traceId).postPayParams(activityRef.get(), pay);
    }

    @Override
    public final void handleResponse(WxpayParamsInfo results) {
        final WxpayParamsInfo params = results;
        
        PayReq request = new PayReq();
        request.appId = params.getAppid();
        request.partnerId = params.getPartnerid();
        request.prepayId = params.getPrepayid();
        request.nonceStr = params.getNoncestr();
        request.timeStamp = params.getTimestamp();
        request.packageValue = params.getPackageX();
        request.sign = params.getSign();

        // wxApi is rebuilt and overwritten on each response, and it is registered with the shared
        // appId before sendReq, as the WeChat SDK expects.
        wxApi = WXAPIFactory.createWXAPI(activityRef.get(), WxpayChannel.appId);

        wxApi.registerApp(WxpayChannel.appId);

        wxApi.sendReq(request);
    }

    @Override
    public void invokePay()
    {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step4 调用微信一次性购买支付接口---------------");
        }
        Analytics.trackInvoke();
    }
}
