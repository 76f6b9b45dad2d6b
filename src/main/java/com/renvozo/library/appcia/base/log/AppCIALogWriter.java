package com.renvozo.library.appcia.base.log;

/**
 * Where the CIA SDK's log lines go (AppCIABuilder.setLogWriter); priority is an android.util.Log level.
 */
public interface AppCIALogWriter {

    void log(int priority, String tag, String msg);
}
