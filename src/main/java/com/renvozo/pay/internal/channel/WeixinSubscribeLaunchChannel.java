/*
 * Starts a WeChat subscription signing with no payment. postParams fetches parameters from the
 * subscription endpoint with channel "weixin". handleResponse turns them into either a
 * mini-program launch request or an open-business-webview request, then sends it through a freshly
 * registered WXAPI. invokePay logs step 4 and records an analytics event.
 */
package com.renvozo.pay.internal.channel;

import android.app.Activity;


import app.api.PayResultCallback;
import app.log.PaySdkLog;
import analytics.Analytics;

import com.renvozo.pay.internal.network.bean.WxpayParamsInfo;
import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public final class WeixinSubscribeLaunchChannel extends WxpayChannel {
    public WeixinSubscribeLaunchChannel(Activity activity, String orderId, String traceId)
    {
        super(activity, orderId, traceId);
    }
    @Override
    public final String getRequestName()
    {
        return "SubscribeParamsRequest";
    }

    @Override
    public final void postParams(PayResultCallback pay){
        new PaySubscribeParamsRequest(orderInfo, "weixin", traceId).postPaySubscribeParams(activityRef.get(), pay);
    }

    @Override
    public final void handleResponse(WxpayParamsInfo results) {
        final WxpayParamsInfo params = results;
        // Launch the mini program only when both its user name and path are present
        final String miniProgramUserName = params.getMiniprogram_username();
        // Assigned inside the condition, and only when the user name check passes, because the
        // short-circuit && skips it otherwise.
        String miniProgramPath;
        final WechatSubscribeLaunchModeResolver.LaunchMode launchMode;
        // Both values must be non-null and non-blank after trimming. A user name "abc" with path "
        // " falls back to the webview mode, and so does a null user name.
        if (miniProgramUserName != null && !miniProgramUserName.trim().isEmpty()
                && (miniProgramPath = params.getMiniprogram_path()) != null && !miniProgramPath.trim().isEmpty()) {
            launchMode = WechatSubscribeLaunchModeResolver.LaunchMode.MINI_PROGRAM;
        } else {
            launchMode = WechatSubscribeLaunchModeResolver.LaunchMode.OPEN_BUSINESS_WEBVIEW;
        }
        BaseReq request;

        if (launchMode == WechatSubscribeLaunchModeResolver.LaunchMode.MINI_PROGRAM) {
            WXLaunchMiniProgram.Req launchRequest = new WXLaunchMiniProgram.Req();
            // Filled straight from params, so the untrimmed strings are sent as received.
            launchRequest.userName = params.getMiniprogram_username();
            launchRequest.path = params.getMiniprogram_path();
            launchRequest.miniprogramType = 0;
            request = launchRequest;
        } else {
            WXOpenBusinessWebview.Req webviewRequest = new WXOpenBusinessWebview.Req();
            webviewRequest.businessType = 12;
            // The webview request carries only pre_entrustweb_id from the response, under the same
            // key. A null id is stored as a null value, which HashMap allows.
            HashMap<String, String> queryInfo = new HashMap<>();
            queryInfo.put("pre_entrustweb_id", params.getPre_entrustweb_id());
            webviewRequest.queryInfo = queryInfo;
            request = webviewRequest;
        }

        // Uses the same create, register and send order as the one-time channel, and wxApi is
        // overwritten on each call.
        wxApi = WXAPIFactory.createWXAPI(activityRef.get(), WxpayChannel.appId);
        wxApi.registerApp(WxpayChannel.appId);
        wxApi.sendReq(request);
    }
    @Override
    public final void invokePay()
    {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step4 调用微信订阅只签约接口---------------");
        }
        Analytics.trackInvoke();
    }
}
