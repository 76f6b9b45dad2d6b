/*
 * Queries a payer's subscription agreements page by page. The six constructor arguments become
 * @Submit fields, generateParams turns them into a map, and querySubscribeInfos posts it to the
 * agreement user query endpoint, delivering the ArrayResponse result to the callback. The class is
 * marked @Deprecated.
 */
package com.renvozo.pay.internal.network.request;

import android.content.Context;

import app.api.ApiClient;
import app.api.MessageState;
import app.api.PayResultCallback;
import app.pay.net2.PayApiClient;

import com.renvozo.pay.R;
import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.bean.UserSubscribeInfos;
import com.renvozo.pay.internal.network.request.base.BaseRequest;
import com.renvozo.pay.internal.network.response.base.ArrayResponse;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * @see MTApiService#queryUserSubscribeInfos(Map)
 */
@Deprecated
public class QueryUserSubscribeInfosRequest extends BaseRequest
{
    @Submit
    public String payer_uid;

    @Submit
    public String merchant_id;

    @Submit
    public String sign;

    @Submit
    public String business_type;

    /**
     * Paging values are strings, so the caller formats the numbers, for example page "1" with
     * page_size "20", and nothing here validates them.
     */
    @Submit
    public String page;

    @Submit
    public String page_size;

    public QueryUserSubscribeInfosRequest(String payer_uid, String merchant_id, String sign, String business_type, String page, String page_size)
    {
      this.payer_uid = payer_uid;
      this.merchant_id = merchant_id;
      this.sign = sign;
      this.business_type = business_type;
      this.page = page;
      this.page_size = page_size;
    }

    public void querySubscribeInfos(Context context, PayResultCallback pay)
    {
        // Unlike the other requests, no step log is written before sending.
        HashMap params = generateParams();
        MessageState<Object> messageState = new MessageState(pay, params, context.getString(R.string.mtpay_loading));
        
        Call<ArrayResponse<UserSubscribeInfos>> call = ApiClient.getInstance().apiService.queryUserSubscribeInfos(params);
        PayApiClient.execute(call, messageState);
    }
}
