package com.renvozo.pay;

/** The pay SDK's constants: how a payment runs and which platform pays it. */
public final class IAPConstans {
    /** A plain payment, a payment that also signs a subscription, or a subscription signing. */
    public enum PayMode {
        PAY, PAY_SUBSCRIBE, SUBSCRIBE
    }

    /** ALL lets the user choose in the cashier. */
    public enum PayPlatform {
        ALI, WECHAT, HUABEI, ANTOM, ALL
    }
}
