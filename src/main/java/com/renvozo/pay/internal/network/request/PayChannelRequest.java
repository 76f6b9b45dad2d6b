/*
 * Requests the payment channels a merchant can use, as step 1 of the flow. The content and client
 * trace id are stored as @Submit fields, turned into a map by generateParams and posted to the
 * channel-config endpoint, with the result delivered to the callback.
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
import com.renvozo.pay.internal.network.bean.PayChannelInfo;
import com.renvozo.pay.internal.network.request.base.BaseRequest;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;

import java.util.HashMap;

import retrofit2.Call;

/**
 * @see MTApiService#createPayChannel(Map)
 */
public class PayChannelRequest extends BaseRequest 
{
    @Submit
    public String content;
    
    @Submit
    public String client_business_trace_id;

    public PayChannelRequest(String content, String client_business_trace_id)
    {
        this.content = content;
        // The trace id is stored as given, with no fallback when it is null or blank, unlike the
        // Antom requests.
        this.client_business_trace_id = client_business_trace_id;
    }

    public void postPayChannel(Context context, PayResultCallback pay)
    {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step1 请求商户可用支付渠道---------------");
        }

        HashMap params = generateParams();
        // context.getString needs a non-null context, and the loading text travels with the
        // callback in the MessageState.
        MessageState<Object> messageState = new MessageState(pay, params, context.getString(R.string.mtpay_loading));

        Call<ObjectResponse<PayChannelInfo>> call = ApiClient.getInstance().apiService.createPayChannel(params);
        PayApiClient.execute(call, messageState);
    }
}
