package com.renvozo.crash.fingerprint;

import android.content.Context;

/**
 * Stand-in for the maker's crash fingerprint library (com.renvozo.crash.fingerprint), which no
 * registry serves: init keeps the application context; the collectors beside it keep the
 * fingerprints of the throwables handed to them.
 */
public final class FingerprintManager {

    static Context context;

    private FingerprintManager() {
    }

    public static void init(Context base) {
        context = base;
    }
}
