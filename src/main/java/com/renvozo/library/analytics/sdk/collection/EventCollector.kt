package com.renvozo.library.analytics.sdk.collection

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.sdk.utils.TeemoLog

/**
 * Records the app's and the SDK's events: each becomes an event row (with the global params) in
 * the analytics store, on the SDK's job thread; the store then tells the uploader.
 */
class EventCollector : TeemoEventTracker {
    override fun track(param: EventParam) {
        val time = System.currentTimeMillis()
        JobEngine.scheduler().post { record(param, time) }
    }

    override fun trackSyncIfSameThread(param: EventParam) = trackSyncIfSameThread(param, System.currentTimeMillis())

    override fun trackSyncIfSameThread(params: EventParam, time: Long) {
        if (Thread.currentThread() == JobEngine.scheduler().getSchedulerThread()) {
            record(params, time)
        } else {
            JobEngine.scheduler().post { record(params, time) }
        }
    }

    private fun record(param: EventParam, time: Long) {
        val context = TeemoContext.instance()?.context
        if (context == null) {
            TeemoLog.e("EventCollector", "teemo is not ready, drop ${param.mName}")
            return
        }
        val info = TEventInfoBuilderWrapper()
            .setEventId(param.mName)
            .setEventType(param.mType)
            .setEventSource(param.mSource)
            .setTime(time)
            .setDuration(param.mDuration)
            .addParams(param.mParams)
            .build()
        EventStoreManager.insert(context, info, false, param.mFlags)
    }
}
