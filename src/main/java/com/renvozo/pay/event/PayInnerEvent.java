package com.renvozo.pay.event;

/**
 * An event between the pay SDK's own screens (e.g. 258 the channel sheet opened from a link was
 * closed, 259 close the channel sheet).
 */
public class PayInnerEvent extends BaseBusEvent {
    public final int type;
    public final int subType;
    public final String message;

    public PayInnerEvent(int type, int subType, String message) {
        this.type = type;
        this.subType = subType;
        this.message = message;
    }
}
