package com.renvozo.library.analytics.core.provider;

/**
 * Where the analytics sessions are stored: a new session row, and a row's session id updated.
 */
public interface SessionStore {
    long storeSession(String sessionId);

    long refreshSession(long rowId, String sessionId);
}
