package com.renvozo.library.analytics;

import com.renvozo.library.analytics.base.observer.param.EventParam;

/**
 * An event tracked through the Teemo facade: its type (1 normal, 2 debug, 3 auto, 4 image), source,
 * id, value (kept as the duration) and flags (the priority).
 */
public class Event extends EventParam {

    public Event(String eventId, long value, int priority, Param... params) {
        this(1, 0, eventId, value, priority, params);
    }

    public Event(int type, int source, String eventId, long value, int priority, Param... params) {
        super(type, source, eventId, value, priority, params);
    }
}
