/*
 * Builds or reuses the ActivityParam for an activity and resolves its page name. Params are cached
 * per activity hash code and page names per class, both through soft references, so the garbage
 * collector may drop them and a miss simply rebuilds. The flags bits pick the name sources, in
 * this order: 0x1 for the activity's own TeemoPageInfo name, 0x10 for the TeemoPage annotation and
 * 0x100 for the class name.
 */
package com.bradalin.event;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.library.analytics.TeemoPageInfo;
import com.renvozo.library.analytics.annotation.TeemoPage;
import com.renvozo.library.analytics.annotation.TeemoPageIgnore;
import com.renvozo.library.analytics.base.contract.Collector;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class ActivityParamCollector implements Collector {
	public final int flags;

	public ActivityParamCollector(int flags) {
		this.flags = flags;
	}

	public final HashMap<Class<?>, SoftReference<PageNameHolder>> pageNameCache = new HashMap<>();
	public final SparseArray<SoftReference<ActivityParam>> paramCache = new SparseArray<>();

	@Override
	public Object collector(Object rawEvent) {
		Activity activity = (Activity) rawEvent;
		int hashCode = activity.hashCode();
		SoftReference<ActivityParam> ref = paramCache.get(hashCode);
		ActivityParam param = ref != null ? ref.get() : null;
		// A cached param is reused with its intent refreshed, so its page name is not recomputed
		// for that hash code.
		if (param != null) {
			param.updateIntent(activity.getIntent());
			return param;
		}
		String pageName = null;
		Class<?> activityClass = activity.getClass();
		// Classes marked TeemoPageIgnore get a param with a null page name, which
		// ActivityPageInscriber skips.
		if (activityClass.getAnnotation(TeemoPageIgnore.class) == null) {
			if ((flags & 1) == 1 && activity instanceof TeemoPageInfo) {
				pageName = ((TeemoPageInfo) activity).getTeemoPageName();
			}
			// 根据class name 获取page id
			if (TextUtils.isEmpty(pageName)) {
				// A cached name is used as is, even if the current flags would now choose another
				// source; names from TeemoPageInfo are never cached.
				SoftReference<PageNameHolder> softReference = pageNameCache.get(activityClass);
				PageNameHolder holder = softReference != null ? softReference.get() : null;
				if (holder != null) {
					pageName = holder.name;
				} else {
					// Example: flags 0x110 on a class with no TeemoPage annotation falls through
					// to the class name below.
					if ((flags & 0x10) == 0x10) {
						TeemoPage acPID = activityClass.getAnnotation(TeemoPage.class);
						if (acPID != null) {
							pageName = acPID.value();
							PageNameHolder holder1 = new PageNameHolder(pageName);
							pageNameCache.put(activityClass, new SoftReference<>(holder1));
						}
					}
					// When no source applies, pageName stays null and nothing is cached, so the
					// lookup repeats for the next new activity of that class.
					if (TextUtils.isEmpty(pageName) && (flags & 0x100) == 0x100) {
						pageName = activityClass.getName();
						PageNameHolder holder1 = new PageNameHolder(pageName);
						pageNameCache.put(activityClass, new SoftReference<>(holder1));
					}
				}
			}
		}
		// The param is cached even when its page name is null.
		param = new ActivityParam(hashCode, pageName, activity.getIntent());
		paramCache.put(hashCode, new SoftReference<>(param));
		return param;
	}

	public static final class PageNameHolder {
		public final String name;

		public PageNameHolder(String name) {
			this.name = name;
		}
	}
}
