package com.renvozo.library.analytics.sdk.db;

import analytics3.GlobalParamsCache;

/**
 * One runnable class covers several posted actions, chosen by type. What target means depends on
 * type. Type 0 ignores it.
 */
public final class ActionRunnable implements Runnable {
    // 0: refresh global params cache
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
            default:
                // The block monitor's and the page collector's actions run in their own lambdas.
                return;
        }
    }
}
