package com.renvozo.library.analytics.base.observer;

/**
 * Hears of the app coming to the foreground and leaving it.
 */
public interface AppVisibilityObserver {

    void onAppVisible();

    void onAppInvisible();
}
