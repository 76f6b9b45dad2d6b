package com.renvozo.pay.internal.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the cashier shows for an order: its subject and price, and the channels the merchant
 * takes (payment, in order; paymentShow, those shown small), with the one chosen at first.
 */
public class PayChannelInfo implements Serializable {
    public String subject = "";
    public String price = "";
    public String symbol = "";
    public List<String> payment;
    public List<String> paymentShow;
    public String defaultPayChannel = "";
    public String alipayMarketingTip = "";
    public String weixinMarketingTip = "";
    public String huabeiMarketingTip = "";
}
