/*
 * Declares the Retrofit calls to the payment backend. Each method posts a form-encoded body built
 * from the given map, with paths relative to the client's base URL, and returns a Call that must
 * still be executed. The one-time and subscription order calls share the PaymentParamsInfo
 * response type, so only the path tells them apart.
 */
package com.renvozo.pay.internal.network.api;

import com.renvozo.pay.internal.network.bean.PayChannelInfo;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.network.bean.UserSubscribeInfos;
import com.renvozo.pay.internal.network.response.base.ArrayResponse;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;

import java.util.Map;

import retrofit2.Call;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 服务端下单及支付
 */
public interface MTApiService 
{

    /**
     * 获取商户可用支付渠道
     */
    String PAY_CHANNEL_URL = "payment/cashier/config_query.json";

    /**
     * 一次性商品支付
     */
    String PAYMENT_PARAMS_URL = "payment/cashier/pay.json";

    /**
     * 订阅商品支付
     */
    String PAYMENT_SUBSCRIBE_PARAMS_URL = "payment/cashier/agreement.json";

    /**
     * 订阅查询
     */
    String USER_SUBSCRIBE_INFOS_URL = "payment/cashier/agreement_user_query.json";

    /**
     * Returns the merchant's available payment channels, wrapped in an ObjectResponse.
     */
    @FormUrlEncoded
    @POST(PAY_CHANNEL_URL)
    Call<ObjectResponse<PayChannelInfo>> createPayChannel(@FieldMap Map<String, String> parameters);

    /**
     * 创建订单获取订单信息
     */
    @FormUrlEncoded
    @POST(PAYMENT_PARAMS_URL)
    Call<ObjectResponse<PaymentParamsInfo>> createPayParams(@FieldMap Map<String, String> parameters);
    
    /**
     * 创建订单获取订单信息
     */
    @FormUrlEncoded
    @POST(PAYMENT_SUBSCRIBE_PARAMS_URL)
    Call<ObjectResponse<PaymentParamsInfo>> createPaySubscribeParams(@FieldMap Map<String, String> parameters);

    /**
     * Unlike the other calls, the result is an ArrayResponse of subscription records.
     */
    @FormUrlEncoded
    @POST(USER_SUBSCRIBE_INFOS_URL)
    Call<ArrayResponse<UserSubscribeInfos>> queryUserSubscribeInfos(@FieldMap Map<String, String> parameters);
}
