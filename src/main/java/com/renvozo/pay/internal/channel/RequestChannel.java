/*
 * Contract that each payment channel implements, parameterized by the data handleResponse
 * receives: a String for the Alipay channels and WxpayParamsInfo for WxpayChannel.
 */
package com.renvozo.pay.internal.channel;

import app.api.PayResultCallback;

public interface RequestChannel<RequestData> {
    /**
     * 支付参数的业务请求
     */
    void postParams(PayResultCallback callback);

    /**
     * 通道是否可用
     */
    boolean isAvailable();

    /**
     * 支付请求的名称，用作打印
     */
    String getRequestName();

    /**
     * 参数拿到后要做的操作
     */
    void handleResponse(RequestData requestData);

    /**
     * 调用相应代码走支付
     */
    void invokePay();

    /**
     * 开始请求后台的入口
     */
    void start();
}
