package com.renvozo.crash.fingerprint;

/**
 * Stand-in for the maker's crash fingerprint library (com.renvozo.crash.fingerprint): collect and
 * report keep the throwable's fingerprint through ExceptionCollector; config stays null until a
 * caller sets one.
 */
public final class FingerprintCollector {

    public static Object config;

    private FingerprintCollector() {
    }

    public static String collect(Throwable e) {
        return ExceptionCollector.collect(e);
    }

    public static String report(Throwable e, Object config) {
        return ExceptionCollector.collect(e);
    }
}
