package com.renvozo.pay.event;

/**
 * An event the pay SDK posts on the EventBus; caller names the code that posted it.
 */
public class BaseBusEvent {
    public String caller = "";
}
