package com.renvozo.pay.internal.network.bean;

import java.io.Serializable;

/**
 * The pay parameters of an order for the channel asked for.
 */
public class PaymentParamsInfo implements Serializable {
    private AlipayParamsInfo alipay;
    private AlipayParamsInfo huabei;
    private WxpayParamsInfo weixin;

    /** Alipay's order, or Huabei's when huabei is set. */
    public AlipayParamsInfo getAlipay(boolean huabei) {
        return huabei ? this.huabei : alipay;
    }

    public WxpayParamsInfo getWeixin() {
        return weixin;
    }
}
