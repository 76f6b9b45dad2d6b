/*
 * Eager process-wide engine on the default thread whose setup is always ready, so buffered jobs
 * move to the handler as soon as its looper is prepared.
 */
package com.renvozo.library.analytics.base.job;

final public class DefaultJobEngine extends BaseJobEngine {

    private static final DefaultJobEngine instance = new DefaultJobEngine();

    public DefaultJobEngine() {
        super(null);
    }

    public static JobScheduler scheduler() {
        return instance;
    }

    @Override
    public boolean isSetupReady() {
        return true;
    }
}
