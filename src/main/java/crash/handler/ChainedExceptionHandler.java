/*
 * Wraps an uncaught exception handler. It reports the throwable through FingerprintCollector when
 * a config is set and the throwable is non-null, then hands the same thread and throwable to the
 * wrapped handler when one exists.
 */
package crash.handler;

import com.renvozo.crash.fingerprint.FingerprintCollector;

public final class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler delegate;


    public ChainedExceptionHandler(Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (FingerprintCollector.config != null && e != null) {
            FingerprintCollector.report(e, FingerprintCollector.config);
        }
        if (delegate != null) {
            delegate.uncaughtException(t, e);
        }
    }
}
