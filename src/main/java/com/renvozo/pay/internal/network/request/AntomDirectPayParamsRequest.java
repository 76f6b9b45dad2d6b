/*
 * Sends the Antom one-time purchase pre-order. The constructor fixes the channel to "antom" and
 * the trade type to "MWEB" and ensures a trace id. postPayParams then posts the @Submit fields as
 * a form to the pay endpoint and reports through the given callback.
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
import java.util.UUID;

import retrofit2.Call;

/**
 * Antom商品支付预下单请求
 *
 */
public final class AntomDirectPayParamsRequest extends BaseRequest
{
    @Submit
    public String content;

    @Submit
    public String pay_channel;
    
    @Submit
    public String trade_type;

    @Submit
    public String business_trace_id;

    public AntomDirectPayParamsRequest(String contentJson, String merchantTradeId) {
        this.content = contentJson;
        // A null, empty or whitespace-only merchant id becomes a random UUID, so "" yields a fresh
        // UUID while "A9" is sent unchanged, and the trace id is never blank.
        this.business_trace_id = (merchantTradeId == null || merchantTradeId.trim().isEmpty())
                ? UUID.randomUUID().toString()
                : merchantTradeId;
        this.pay_channel = "antom";
        this.trade_type = "MWEB";
    }

    public void postPayParams(Context context, PayResultCallback pay)
    {
        if (PaySdkLog.logEnabled) {
            PaySdkLog.logDebug("---------------step3 Antom MWEB支付预下单---------------");
        }

        HashMap params = generateParams();
        // context must be non-null, since it supplies the loading text that travels with the
        // callback and params in the MessageState.
        MessageState<Object> messageState = new MessageState(pay, params, context.getString(R.string.mtpay_loading));

        Call<ObjectResponse<PaymentParamsInfo>> call = ApiClient.getInstance().apiService.createPayParams(params);
        PayApiClient.execute(call, messageState);
    }
}
