/*
 * Posts the one-time purchase pre-order for a chosen channel. The caller supplies the content,
 * channel name and client trace id, and postPayParams sends them as form fields to the pay
 * endpoint, returning the PaymentParamsInfo result through the callback. WeixinPayChannel uses it
 * with channel "weixin".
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
 * @see MTApiService#createPayParams(Map)
 */
public class PayParamsRequest extends BaseRequest 
{
    @Submit
    public String content;
    
    @Submit
    public String pay_channel;

    @Submit
    public String client_business_trace_id;

    public PayParamsRequest(String content, String pay_channel, String client_business_trace_id)
    {
        this.content = content;
        // The channel is whatever the caller passes, and nothing here checks it.
        this.pay_channel = pay_channel;
        this.client_business_trace_id = client_business_trace_id;
    }

    public void postPayParams(Context context, PayResultCallback pay)
    {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step3 金融一次性商品购买预下单---------------");
        }

        HashMap params = generateParams();
        MessageState<Object> messageState = new MessageState(pay, params, context.getString(R.string.mtpay_loading));

        Call<ObjectResponse<PaymentParamsInfo>> call = ApiClient.getInstance().apiService.createPayParams(params);
        // PayApiClient.execute receives both the call and the MessageState that holds the
        // callback, params and loading text.
        PayApiClient.execute(call, messageState);
    }
}
