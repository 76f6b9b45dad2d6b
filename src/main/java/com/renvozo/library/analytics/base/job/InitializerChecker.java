/*
 * Blocks callers until initialization has started: a one-shot latch is released by
 * startInitialization(), and checkInitializationState() waits on it only while isInitialized()
 * reports false.
 */
package com.renvozo.library.analytics.base.job;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.util.concurrent.CountDownLatch;

public abstract class InitializerChecker implements Initializer {

    private CountDownLatch initLatch = new CountDownLatch(1);

    public void checkInitializationState() {
        if (!isInitialized()) {
            final String className = getClass().getName();
            BaseLog.i("InitializerChecker", "Current %s not initialization.", className);
            try {
                // Once counted down, the latch stays open, so later waits return at once; an
                // interrupt during the wait is turned into an IllegalAccessError.
                initLatch.await();
            } catch (InterruptedException e) {
                BaseLog.i("InitializerChecker", "Await %s initialization error.", className);
                throw new IllegalAccessError("You need call startInitialization() method. " + className);
            }
        }
    }

    @Override
    public void startInitialization() {
        initLatch.countDown();
    }
}
