/*
 * Forwards each activity lifecycle step to a content provider, using one URI action per step:
 * create, destroy, start for visible and stop for invisible. record tags the URI with a key made
 * of this process id and the activity's hash code, so entries from different processes stay apart.
 * It then inserts the page name, time, intent, full name and referrer as content values.
 */
package com.bradalin.event;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Process;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.core.provider.ProviderUris;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class ActivityTask implements PageLifecycle {
	@Override
	public void create(Object rawObserved) {
		ObserverAtom<ActivityParam> observedEvent = (ObserverAtom<ActivityParam>) rawObserved;
		record(ProviderUris.buildUri(TeemoContext.instance().getContext(), "create"), observedEvent);
	}

	@Override
	public void destroy(Object rawObserved) {
		ObserverAtom<ActivityParam> observedEvent = (ObserverAtom<ActivityParam>) rawObserved;
		record(ProviderUris.buildUri(TeemoContext.instance().getContext(), "destroy"), observedEvent);
	}

	@Override
	public void invisible(Object rawObserved) {
		ObserverAtom<ActivityParam> observedEvent = (ObserverAtom<ActivityParam>) rawObserved;
		record(ProviderUris.buildUri(TeemoContext.instance().getContext(), "stop"), observedEvent);
	}

	@Override
	public void visible(Object rawObserved) {
		ObserverAtom<ActivityParam> observedEvent = (ObserverAtom<ActivityParam>) rawObserved;
		record(ProviderUris.buildUri(TeemoContext.instance().getContext(), "start"), observedEvent);
	}

	public static void record(String createUri, ObserverAtom<ActivityParam> e) {
		// Example: pid 1234 and hash code 5678 give the key 1234:5678.
		String key = Process.myPid() + ":" + e.mParam.hashCode;
		Uri uri = Uri.parse(createUri).buildUpon().appendQueryParameter("key", key).build();
		ContentValues values = new ContentValues();
		values.put("name", e.mParam.pageName);
		values.put("time", e.mTime);
		values.put("intent", e.mParam.getIntentString());
		values.put("fullname", e.mParam.fullName);
		values.put("Referrer", e.mParam.referrer);
		Uri result = null;
		// Any insert failure is logged and leaves result null, so the failure line below is logged
		// too; nothing is thrown to the lifecycle caller.
		try {
			result = TeemoContext.instance().getContext().getContentResolver().insert(uri, values);
		} catch (Throwable t) {
			TeemoLog.e("ActivityTask", "" + t);
		}
		if (result == null) {
			TeemoLog.e("ActivityTask", "OptionTask failed:" + createUri);
		}
	}
}
