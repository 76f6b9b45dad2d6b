/*
 * ArrayDeque whose head is the current server URL.
 */
package com.renvozo.puff;

import java.util.ArrayDeque;

import app.log2.PuffLogger;

public class PuffUrlDeque<T> extends ArrayDeque<T> {
    public PuffUrlDeque(int elementsPerSection) {
        super(elementsPerSection);
    }

    public synchronized T peekServerUrl() {
        return super.peek();
    }

    public synchronized Boolean hasAvailableBackupUrl() {
        return super.size() > 1;
    }

    public synchronized T nextServerUrl() {
        // poll runs as the log argument, so the head is removed even when debug output is off. The
        // new head, or null, is returned.
        PuffLogger.debugFormat("pollServerUrl===%s", super.poll());
        return super.peek();
    }
}
