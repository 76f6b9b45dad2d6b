/*
 * Posts the subscription pre-order, with the same fields and flow as the one-time request but to
 * the agreement endpoint. Both WeChat subscription channels, launch-only and sign-and-pay, call it
 * with channel "weixin", and each one reads the returned parameters in its own way.
 */
package com.renvozo.pay.internal.network.request;

import android.content.Context;

import app.api.ApiClient;
import app.api.MessageState;
import app.api.PayResultCallback;
import app.log.PaySdkLog;
import app.pay.net2.PayApiClient;

import com.renvozo.pay.R;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.network.request.base.BaseRequest;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;

import java.util.HashMap;

import retrofit2.Call;

/**
 * @see MTApiService#createPaySubscribeParams(Map)
 */
public class PaySubscribeParamsRequest extends BaseRequest 
{
    @Submit
    public String content;
    
    @Submit
    public String pay_channel;

    @Submit
    public String client_business_trace_id;

    public PaySubscribeParamsRequest(String content, String pay_channel, String client_business_trace_id)
    {
        this.content = content;
        this.pay_channel = pay_channel;
        // Stored with no fallback for a null or blank trace id.
        this.client_business_trace_id = client_business_trace_id;
    }

    public void postPaySubscribeParams(Context context, PayResultCallback pay)
    {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step3 金融订阅商品购买预下单---------------");
        }

        HashMap params = generateParams();
        MessageState<Object> messageState = new MessageState(pay, params, context.getString(R.string.mtpay_loading));
        
        // The response type matches the one-time call, so both results are parsed as
        // PaymentParamsInfo.
        Call<ObjectResponse<PaymentParamsInfo>> call = ApiClient.getInstance().apiService.createPaySubscribeParams(params);
        PayApiClient.execute(call, messageState);
    }
}
