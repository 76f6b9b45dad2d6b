/*
 * Interface for the event and page tracking calls. It covers tracking events immediately, after a
 * delay, with params or with content, and recording pages with a duration. It also manages default
 * and global tags and sets the category, page source, referrer and source values.
 */
package com.bradalin.event;

import com.renvozo.library.analytics.Event;
import com.renvozo.library.analytics.base.observer.param.EventParam;

import java.util.HashMap;
import java.util.Map;

public interface WebPageDestinationUpdate {


	/**
	 * Deprecated, but still part of the contract, so every implementer must provide it.
	 */
	@Deprecated
	void setPageName(String pageName);

	void trackEvent(Event event);

	void trackEventDelayed(Event event, long delay);

	@SuppressWarnings("unused")
	int getState();

	@SuppressWarnings("unused")
	void setDefaultTags(Map<String, String> defaultTags);

	@SuppressWarnings("unused")
	void setTags(HashMap<String, String> tags);

	@SuppressWarnings("unused")
	void clearGlobalTags(String... globalTagKeys);

	@SuppressWarnings("unused")
	int removeGlobalTags(String... globalTagKeys);

	void trackInternalEvent(String eventId, EventParam.Param... params);

	@SuppressWarnings("unused")
	void removeKeys(String[] oldKeys);

	void trackPage(String pageId, String pageName, String pageParams, boolean latest, int duration);

	void trackEventWithContent(String eventId, String type, String content, String value);

	void setCategory(String category);

	void setPageSource(String referrer);

	void setReferrer(String referrer);

	void setSource(String referrer);


	void trackCustomEvent(String eventId, EventParam.Param... params);

	void trackEventWithParam(String eventId, String key, String value);
}
