package com.renvozo.library.analytics.base.observer;

/**
 * Hears of each event stored, by its event type.
 */
public interface EventAddedObserver {

    void onEventAdded(int eventType);
}
