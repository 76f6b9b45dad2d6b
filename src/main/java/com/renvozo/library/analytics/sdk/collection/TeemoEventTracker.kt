package com.renvozo.library.analytics.sdk.collection

import androidx.annotation.Keep

import com.renvozo.library.analytics.base.contract.EventTracker
import com.renvozo.library.analytics.base.observer.param.EventParam

/**
 * A teemo event tracker.
 */
@Keep
interface TeemoEventTracker : EventTracker {
    /**
     * Track event info with exact time, if current thread is the caller thread, do operations in current thread
     *
     * @param params the param info
     * @param time the exact time
     */
    fun trackSyncIfSameThread(params: EventParam, time: Long)
}
