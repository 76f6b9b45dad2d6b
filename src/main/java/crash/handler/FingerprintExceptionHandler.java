/*
 * Passes each uncaught throwable to FingerprintCollector.collect with no config or null check. It
 * then forwards the same thread and throwable to the wrapped handler when one exists.
 */
package crash.handler;

import com.renvozo.crash.fingerprint.FingerprintCollector;

/**
 * 先交给指纹收集，再交给原处理器
 */
public final class FingerprintExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler delegate;


    public FingerprintExceptionHandler(Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        FingerprintCollector.collect(e);
        if (delegate != null) {
            delegate.uncaughtException(t, e);
        }
    }
}
