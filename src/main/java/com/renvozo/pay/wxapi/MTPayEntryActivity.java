/*
 * Receives WeChat Open SDK callbacks after a payment or subscription launch and turns them into
 * app events. onCreate builds the API object with WxpayChannel.appId and passes it the launching
 * intent. onNewIntent does the same for a later intent, and the SDK then calls onResp. onResp
 * posts a PayResultEvent for payment responses, logs and tracks other types through Analytics, and
 * finishes the activity on every path, including a null response.
 */
package com.renvozo.pay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvozo.pay.internal.channel.WxpayChannel;

import app.pay.net.PayHelper;

import com.renvozo.pay.event.PayResultEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import analytics.Analytics;

import app.log.PaySdkLog;

public class MTPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI wxApi;

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public final void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public final void onResp(BaseResp resp) {
        if (resp != null) {
            int type = resp.getType();
            int errCode = resp.errCode;
            String errStr = resp.errStr;
            // 5: 微信支付结果
            if (type == 5) {
                // Each errCode becomes a PayResultEvent code plus a message of the form
                // errCode=N,errStr=label_ followed by errStr, which prints as null when absent. -3
                // and -4 post 21 like a failure but add a third value, 23 or 25. Any unlisted code
                // also posts 21.
                switch (errCode) {
                    case 0:
                        PayHelper.postPayEvent(new PayResultEvent(20, "errCode=" + errCode + ",errStr=success_" + errStr));
                        break;
                    case -1:
                        PayHelper.postPayEvent(new PayResultEvent(21, "errCode=" + errCode + ",errStr=pay fail_" + errStr));
                        break;
                    case -2:
                        PayHelper.postPayEvent(new PayResultEvent(22, "errCode=" + errCode + ",errStr=cancel_" + errStr));
                        break;
                    case -3:
                        PayHelper.postPayEvent(new PayResultEvent(21, "errCode=" + errCode + ",errStr=wxpay connect error_" + errStr, 23));
                        break;
                    case -4:
                        PayHelper.postPayEvent(new PayResultEvent(21, "errCode=" + errCode + ",errStr=auth error_" + errStr, 25));
                        break;
                    default:
                        PayHelper.postPayEvent(new PayResultEvent(21, "errCode=" + errCode + ",errStr=default_" + errStr));
                        break;
                }
            } else if (type == 19 || type == 25) {
                // The extra text reads ", errStr=E, O-T", built from the response's errStr, openId
                // and transaction. A null field appears as null. The same string feeds both the
                // log line and the Analytics event.
                String extraInfo = new StringBuilder(", errStr=").append(errStr).append(", ")
                        .append(resp.openId)
                        .append("-")
                        .append(resp.transaction)
                        .toString();

                String logInfo = "subscribe callback enter:" + type + ",errCode=" + errCode + extraInfo;
                if (PaySdkLog.logEnabled) {
                    Log.i("MTPaySDK", logInfo);
                }
                // Logging depends on logEnabled, but tracking does not.
                Analytics.trackEvent(type, errCode, "mtpay_wx_sub_launch_res", extraInfo);
            } else {
                String extraInfo = new StringBuilder(", errStr=").append(errStr).append(", ")
                        .append(resp.openId)
                        .append("-")
                        .append(resp.transaction)
                        .toString();

                String logInfo = "unknown type enter:" + type + ",errCode=" + errCode + extraInfo;
                if (PaySdkLog.logEnabled) {
                    Log.i("MTPaySDK", logInfo);
                }
                // Unrecognised types use a different event name from the 19 and 25 branch.
                Analytics.trackEvent(type, errCode, "mtpay_wx_unknown_cb", extraInfo);
            }
        } else {
            PaySdkLog.logWarning("resp is null");
        }
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step5 支付结束---------------");
        }
        // finish runs after every response, null included, so the activity closes once the
        // callback is handled. onReq does not finish it.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wxApi must exist before onNewIntent uses it. handleIntent parses the intent and
        // dispatches to onReq or onResp on this activity.
        wxApi = WXAPIFactory.createWXAPI(this, WxpayChannel.appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return this intent instead of the one that started
        // the activity.
        setIntent(intent);
        Log.d("WXPayEntryActivity", "MTPayEntryActivity onNewIntent");
        wxApi.handleIntent(intent, this);
    }

}
