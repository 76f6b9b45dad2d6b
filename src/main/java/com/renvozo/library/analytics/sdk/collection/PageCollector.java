/*
 * Records page visits as paired start and stop events, which are stored asynchronously.
 * trackPageStart and trackPageStop each wrap the page id and any extra params in a runnable and
 * post it to JobEngine.scheduler(), so the caller only queues work. When it runs, the start job
 * stores the start time and usage time for the id in two maps and inserts a "page_start" event.
 * The stop job looks up those values for the same id, removes them, and inserts a "page_end" event
 * carrying both durations. A stop with no matching earlier start is logged and dropped.
 */
package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面活动信息采集器：负责记录页面生命周期变化
 */
public class PageCollector implements PageTracker, ObserverOwner<EventAddedObserver> {

    /**
     * Start time keyed by page id, written by PageStartRunnable and read then cleared by
     * PageStopRunnable. A repeated start for the same id overwrites the earlier value, so a stop
     * pairs with the most recent start.
     */
    private final Map<String, Long> pageStartTimes = new HashMap<String, Long>(8);
    /**
     * Start-time usage value keyed by page id. Kept in step with pageStartTimes, because the stop
     * job needs both values before it will emit an event.
     */
    private final Map<String, Long> pageUsingTimes = new HashMap<String, Long>(8);

    /**
     * The subject is not kept, so no EventAddedObserver is ever notified by this collector.
     */
    @Override
    public void inject(ObserverSubject<EventAddedObserver> subject) {
        // no event added
    }

    @Override
    public void trackPageStart(String pageId, EventParam.Param... params) {
        // Only queues the job. The event is built and inserted later, on whatever thread the
        // scheduler runs it on.
        JobEngine.scheduler().post(new PageStartRunnable(pageId, params));
    }

    @Override
    public void trackPageStop(String pageId, EventParam.Param... params) {
        JobEngine.scheduler().post(new PageStopRunnable(pageId, params));
    }

    /**
     * The atom is created in the constructor, before posting, and run() reads its time fields
     * rather than taking a new timestamp.
     */
    public class PageStartRunnable implements Runnable {
        final ObserverAtom<String> atom;
        final EventParam.Param[] params;

        public PageStartRunnable(String pageId, EventParam.Param... extraParams) {
            this.atom = new ObserverAtom<String>(pageId);
            this.params = extraParams;
        }

        @Override
        public void run() {
            final String id = atom.mParam;
            final long startTime = atom.mTime;
            final long usingTime = atom.usingTime;
            // Saved before the insert so that a later stop for this id can compute its durations.
            pageStartTimes.put(id, startTime);
            pageUsingTimes.put(id, usingTime);
            TEventInfoBuilderWrapper wrapper = new TEventInfoBuilderWrapper()
                    .setEventId("page_start")
                    .setTime(startTime)
                    .setUsingTime(usingTime)
                    .setEventType(4)
                    .setEventSource(1);
            // Caller params go in first. The fixed keys below are then added on every event.
            if (params != null) {
                wrapper.addParams(params);
            }
            EventInfo event = wrapper
                    .addParams("page_id", id)
                    .addParams("data_type", "1")
                    .addParams("using_time", Long.toString(usingTime))
                    .build();
            TeemoLog.d("PageCollector", "Track start page:" + id + ", ret = " +
                EventStoreManager.insert(TeemoContext.instance().getContext(), event));
        }
    }

    public class PageStopRunnable implements Runnable {
        final ObserverAtom<String> atom;
        final EventParam.Param[] params;

        public PageStopRunnable(String pageId, EventParam.Param... extraParams) {
            this.atom = new ObserverAtom<String>(pageId);
            this.params = extraParams;
        }

        @Override
        public void run() {
            final String id = atom.mParam;
            final long endTime = atom.mTime;
            final long endUsingTime = atom.usingTime;
            // Both values must be present. A stop whose start was never recorded, or was already
            // paired and removed, falls into the null branch.
            Long startTime = pageStartTimes.get(id);
            Long startUsingTime = pageUsingTimes.get(id);
            if (startTime == null || startUsingTime == null) {
                // 没找到对应的开始记录
                TeemoLog.w("PageCollector", "Track page stop warring, before time is null");
                return;
            }
            // Removing the pair means a second stop for the same id finds nothing and is dropped,
            // not counted twice.
            pageStartTimes.remove(id);
            pageUsingTimes.remove(id);
            // Durations are differences between the stop atom and the stored start values. For
            // example, a start at time 1000 with usage 200 and a stop at 4000 with usage 2500 give
            // a duration of 3000 and a usage duration of 2300.
            TEventInfoBuilderWrapper wrapper = new TEventInfoBuilderWrapper()
                    .setEventId("page_end")
                    .setTime(endTime)
                    .setUsingTime(endUsingTime)
                    .setEventType(4)
                    .setEventSource(1)
                    .setDuration(endTime - startTime)
                    .setUsingDuration(endUsingTime - startUsingTime);
            if (params != null) {
                wrapper.addParams(params);
            }
            EventInfo event = wrapper
                    .addParams("page_id", id)
                    .addParams("data_type", "1")
                    .addParams("using_time", Long.toString(endUsingTime))
                    .addParams("using_duration", Long.toString(endUsingTime - startUsingTime))
                    .build();
            // The log line includes the value returned by EventStoreManager.insert, so a failed
            // store shows up in the debug output.
            TeemoLog.d("PageCollector", "Track stop page:" + id + ", ret = " +
                EventStoreManager.insert(TeemoContext.instance().getContext(), event));
        }
    }
}
