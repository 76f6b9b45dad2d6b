package com.renvozo.library.analytics.base.observer;

/**
 * Hears of the analytics process start (the atom holds the process id).
 */
public interface ProcessObserver {

    void onProcessStart(ObserverAtom<String> atom);
}
