/*
 * Immutable bus event naming the payment platform and pay mode that were chosen, stamped with the
 * app-wide tag read when it is built; toString renders all three fields for logs.
 */
package com.renvozo.pay.event;

import com.renvozo.pay.IAPConstans;

import info.AppInfo;

public class PayChannelEvent extends BaseBusEvent {

    private IAPConstans.PayMode payMode;
    private IAPConstans.PayPlatform platform;
    private String tag;

    public PayChannelEvent(IAPConstans.PayPlatform payPlatform,
            IAPConstans.PayMode payMode) {
        this.platform = payPlatform;
        this.payMode = payMode;
        // The tag is copied once here, so a later reassignment of AppInfo's tag does not alter
        // events already created.
        this.tag = AppInfo.getInstance().tag;
    }
    public IAPConstans.PayMode getPayMode() {
        return payMode;
    }

    public IAPConstans.PayPlatform getPlatform() {
        return platform;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(
                "PayChannelEvent{");
        sb.append("platform=").append(platform);
        sb.append(", payMode=").append(payMode);
        sb.append(", tag='").append(tag).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
