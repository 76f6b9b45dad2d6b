/*
 * Listens for content provider changes and turns them into observer notifications. Each change URI
 * carries a numeric key. Key 102 notifies event added observers with 102 and marks the app
 * visible. Key 103 notifies them with 101 and marks the app invisible. The two subjects are
 * injected from outside, one through the hub itself and one through appVisibilityOwner, and each
 * notification is posted only when its subject holds at least one observer.
 */
package com.bradalin.event;

import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class TeemoObserverHub extends ContentObserver implements ObserverOwner<EventAddedObserver> {
	/**
	 * Single shared hub; the owners inject subjects into this instance.
	 */
	public static final TeemoObserverHub instance = new TeemoObserverHub();

	public ObserverSubject<EventAddedObserver> eventAddedSubject;
	public ObserverSubject<AppVisibilityObserver> appVisibilitySubject;
	public final ObserverOwner<AppVisibilityObserver> appVisibilityOwner = new ObserverOwner<AppVisibilityObserver>() {
		@Override
		public void inject(ObserverSubject<AppVisibilityObserver> subject) {
			appVisibilitySubject = subject;
		}
	};

	public TeemoObserverHub() {
		// With no handler, onChange is called directly rather than posted, so the actual notifying
		// is handed to the job scheduler.
		super(null);
	}

	@Override
	public void inject(ObserverSubject<EventAddedObserver> subject) {
		eventAddedSubject = subject;
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		TeemoLog.d("AppLifecycleMonitor", "On provider changed:%s", uri);
		if (uri != null) {
			String key = uri.getQueryParameter("key");
			if (!TextUtils.isEmpty(key)) {
				try {
					// Non-numeric keys are caught and logged, and any code other than 102 and 103
					// is ignored.
					int code = Integer.parseInt(key);
					if (code == 102) {
						if (hasEventAddedObserver()) {
							JobEngine.scheduler().post(new NotifyEventAddedTask(this, 102));
						}
						if (hasAppVisibilityObserver()) {
							JobEngine.scheduler().post(new NotifyAppVisibilityTask(this, true));
						}
					} else if (code == 103) {
						if (hasEventAddedObserver()) {
							JobEngine.scheduler().post(new NotifyEventAddedTask(this, 101));
						}
						if (hasAppVisibilityObserver()) {
							JobEngine.scheduler().post(new NotifyAppVisibilityTask(this, false));
						}
					}
				} catch (NumberFormatException e) {
					TeemoLog.e("AppLifecycleMonitor", "", e);
				}
			}
		}
	}

	/**
	 * Check if at least one observer registered.
	 * 是否有被注册的界面生命周期回调，有一个就算true
	 */
	private boolean hasAppVisibilityObserver() {
		return appVisibilitySubject != null && appVisibilitySubject.getObserverCount() > 0;
	}

	/**
	 * Check if at least one observer registered.
	 */
	private boolean hasEventAddedObserver() {
		return eventAddedSubject != null && eventAddedSubject.getObserverCount() > 0;
	}
}
