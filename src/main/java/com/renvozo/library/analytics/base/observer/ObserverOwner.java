package com.renvozo.library.analytics.base.observer;

/**
 * A part that notifies observers through the subject handed to it.
 */
public interface ObserverOwner<Observer> {

    void inject(ObserverSubject<Observer> subject);
}
