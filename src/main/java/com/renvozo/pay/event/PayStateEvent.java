package com.renvozo.pay.event;

/**
 * A step of a payment in progress (e.g. 11 pay parameters received, 12 fetching them).
 */
public class PayStateEvent extends BaseBusEvent {
    private final int state;
    private final String message;

    public PayStateEvent(int state) {
        this(state, "");
    }

    public PayStateEvent(int state, String message) {
        this.state = state;
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
