package com.renvozo.library.appcia.base.log;

import android.util.Log;

/**
 * The writer used when the builder gives none: lines at minPriority or above go to android.util.Log.
 */
public final class SimplePluginLogWriter implements AppCIALogWriter {

    private final int minPriority;

    public SimplePluginLogWriter(int minPriority) {
        this.minPriority = minPriority;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (priority >= minPriority) {
            Log.println(priority, tag, msg);
        }
    }
}
