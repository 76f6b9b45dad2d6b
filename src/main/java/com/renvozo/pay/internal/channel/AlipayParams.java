package com.renvozo.pay.internal.channel;

/**
 * What an Alipay channel pays: the order, its extra data, and whether Huabei instalments are used.
 */
public final class AlipayParams {
    public final String params;
    public final String extra;
    public final boolean huabei;

    public AlipayParams(Builder builder) {
        this.params = builder.orderId;
        this.extra = builder.extra;
        this.huabei = builder.huabei;
    }

    public static final class Builder {
        public String orderId;
        public String extra;
        public boolean huabei;
    }
}
