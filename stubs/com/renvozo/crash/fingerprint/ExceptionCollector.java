package com.renvozo.crash.fingerprint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's crash fingerprint library (com.renvozo.crash.fingerprint): collect keeps
 * the throwable's fingerprint (its class and first frame) in memory.
 */
public final class ExceptionCollector {

    static final List<String> fingerprints = new ArrayList<>();

    private ExceptionCollector() {
    }

    public static synchronized String collect(Throwable e) {
        StackTraceElement[] trace = e.getStackTrace();
        String fingerprint = e.getClass().getName() + (trace.length > 0 ? "@" + trace[0] : "");
        fingerprints.add(fingerprint);
        return fingerprint;
    }
}
