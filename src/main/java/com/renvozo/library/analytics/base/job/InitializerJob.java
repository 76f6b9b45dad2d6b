/*
 * Runnable that starts an initializer only if it is not yet initialized, then runs the optional
 * callback; when the initializer is already initialized, neither happens.
 */
package com.renvozo.library.analytics.base.job;

public class InitializerJob implements Runnable {

    private final Initializer initializer;
    private final Runnable callback;

    public InitializerJob(Initializer initializer, Runnable callback) {
        this.initializer = initializer;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!initializer.isInitialized()) {
            initializer.startInitialization();

            if (callback != null) {
                callback.run();
            }
        }
    }
}
