package com.renvozo.library.analytics.sdk.db;

import com.renvozo.library.appcia.page.PageInfoCollector;
import com.renvozo.library.appcia.trace.block.BlockMonitor;

import org.json.JSONArray;

import analytics3.GlobalParamsCache;

/**
 * One runnable class covers several posted actions, chosen by type. What target means depends on
 * type. Type 0 ignores it.
 */
public final class ActionRunnable implements Runnable {
    // 0: refresh global params cache, 1: block monitor, other: page info
    public final int type;
    public final Object target;

    public ActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                GlobalParamsCache.refreshGlobalParams();
                return;
            case 1:
                // For type 1, target must be a BlockMonitor, or the cast throws.
                BlockMonitor.drainWaitingChoreographerList((BlockMonitor) target);
                return;
            default:
                ((PageInfoCollector.Companion) null).reportPages((JSONArray) target);
                return;
        }
    }
}
