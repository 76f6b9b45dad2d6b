package com.renvozo.library.analytics.base.contract;

import com.renvozo.library.analytics.base.observer.param.EventParam;

/**
 * Records analytics events.
 */
public interface EventTracker {

    void track(EventParam param);

    /**
     * Records at once when called on the tracker's own thread, else like track.
     */
    void trackSyncIfSameThread(EventParam param);
}
