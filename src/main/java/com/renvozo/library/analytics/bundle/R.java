package com.renvozo.library.analytics.bundle;

public final class R {
    /**
     * Prevent instantiation
     */
    private R() {

    }

}
