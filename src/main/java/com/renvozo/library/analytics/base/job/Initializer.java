package com.renvozo.library.analytics.base.job;

/**
 * A part that is initialized once, possibly off the caller's thread.
 */
public interface Initializer {

    void startInitialization();

    boolean isInitialized();
}
