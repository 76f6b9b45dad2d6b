package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.base.observer.param.EventParam;

/**
 * Records the start and stop of a page the app names itself.
 */
public interface PageTracker {
    void trackPageStart(String pageId, EventParam.Param... params);

    void trackPageStop(String pageId, EventParam.Param... params);
}
