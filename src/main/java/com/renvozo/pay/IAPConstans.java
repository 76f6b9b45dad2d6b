package com.renvozo.pay;

/**
 * Constants of the pay SDK: how an order is paid and through which channel.
 */
public final class IAPConstans {
    private IAPConstans() {
    }

    /** A one-off payment, a payment that signs a subscription, or the signing alone. */
    public enum PayMode {
        PAY, PAY_SUBSCRIBE, SUBSCRIBE
    }

    /** The pay channels; ALL lets the user choose in the cashier. */
    public enum PayPlatform {
        ALI, WECHAT, HUABEI, ANTOM, ALL
    }
}
