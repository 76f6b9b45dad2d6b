package com.renvozo.library.analytics.sdk.lifecycle;

import com.renvozo.library.analytics.base.observer.param.EventParam;

/**
 * An activity that adds its own params to its page_start and page_end events.
 */
public interface TeemoPageAutoEventParamsProvider {
    EventParam.Param[] getTeemoPageStartParams();

    EventParam.Param[] getTeemoPageStopParams();
}
