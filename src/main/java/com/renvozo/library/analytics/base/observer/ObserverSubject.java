package com.renvozo.library.analytics.base.observer;

/**
 * A set of observers of one type; getObserverDelegate calls every one of them.
 */
public interface ObserverSubject<Observer> {

    void addObserver(Observer observer);

    void removeObserver(Observer observer);

    int getObserverCount();

    Observer getObserverDelegate();
}
