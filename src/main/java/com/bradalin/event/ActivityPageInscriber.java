/*
 * Turns page visibility callbacks into stored page_start and page_end events. visible stores a
 * start event and records its time and using time under the page's hash code. invisible takes
 * those two values back out to compute the durations for the end event. The two maps are shared
 * between the callbacks, so a page's visible call must come before its invisible call for the
 * durations to be non-zero. Without it, the fallbacks make both durations zero.
 */
package com.bradalin.event;

import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.library.analytics.base.entry.EventInfo;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.collection.TEventInfoBuilderWrapper;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class ActivityPageInscriber implements PageLifecycle {
	// Temp hold start time and using time for page.
	public final SparseArray<Long> startTimes = new SparseArray<>();
	public final SparseArray<Long> usingTimes = new SparseArray<>();

	@Override
	public void create(Object rawObserved) {
	}

	@Override
	public void destroy(Object rawObserved) {
	}

	@Override
	public void invisible(Object rawObserved) {
		ObserverAtom<ActivityParam> observedEvent = (ObserverAtom<ActivityParam>) rawObserved;
		String pageId = observedEvent.mParam.pageName;
		// Pages without a name are skipped here and in visible, so no times are ever recorded for
		// them.
		if (TextUtils.isEmpty(pageId)) {
			return;
		}
		int hashCode = observedEvent.mParam.hashCode;
		// The defaults are the current event's own values, so a stop with no recorded start gives
		// zero durations. Example: start 1000 and stop 4500 give a duration of 3500.
		long startTime = startTimes.get(hashCode, observedEvent.mTime);
		Long usingTime = usingTimes.get(hashCode, observedEvent.usingTime);
		// Removing the entries keeps the maps small, and a second invisible call for the same page
		// gets zero durations.
		startTimes.remove(hashCode);
		usingTimes.remove(hashCode);
		TEventInfoBuilderWrapper wrapper = new TEventInfoBuilderWrapper()
			.setEventId("page_end")
			.setTime(observedEvent.mTime)
			.setUsingTime(observedEvent.usingTime)
			.setEventType(4)
			.setEventSource(1)
			.setDuration(observedEvent.mTime - startTime)
			.setUsingDuration(observedEvent.usingTime - usingTime);
		// Caller-supplied stop params are added before the fixed keys below.
		EventParam.Param[] pageStopParams = observedEvent.mParam.pageStopParams;
		if (pageStopParams != null) {
			wrapper.addParams(pageStopParams);
		}
		EventInfo info = wrapper
			.addParams("page_id", pageId)
			.addParams("data_type", "0")
			.addParams("using_time", Long.toString(observedEvent.usingTime))
			.addParams("using_duration", Long.toString(observedEvent.usingTime - usingTime))
			.build();
		EventStoreManager.insert(TeemoContext.instance().getContext(), info);
		TeemoLog.d("ActivityPageInscriber", "Track stop page:" + pageId);
	}

	@Override
	public void visible(Object rawObserved) {
		ObserverAtom<ActivityParam> observedEvent = (ObserverAtom<ActivityParam>) rawObserved;
		String pageId = observedEvent.mParam.pageName;
		if (TextUtils.isEmpty(pageId)) {
			return;
		}
		TEventInfoBuilderWrapper wrapper =
			new TEventInfoBuilderWrapper().setEventId("page_start").setTime(observedEvent.mTime)
				.setUsingTime(observedEvent.usingTime).setEventType(4)
				.setEventSource(1);
		EventParam.Param[] pageStartParams = observedEvent.mParam.pageStartParams;
		if (pageStartParams != null) {
			wrapper.addParams(pageStartParams);
		}
		EventInfo info = wrapper
				.addParams("page_id", pageId).addParams("data_type", "0")
				.addParams("using_time", Long.toString(observedEvent.usingTime)).build();

		// Overwrites any earlier entry for the same hash code, so durations count from the latest
		// visible call.
		startTimes.put(observedEvent.mParam.hashCode, observedEvent.mTime);
		usingTimes.put(observedEvent.mParam.hashCode, observedEvent.usingTime);
		EventStoreManager.insert(TeemoContext.instance().getContext(), info);
		TeemoLog.d("ActivityPageInscriber", "Track start page:" + pageId);
	}
}
