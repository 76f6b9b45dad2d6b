/*
 * Refreshes the gid when the process starts and each time the app becomes visible. On process
 * start it also passes the cloud control center's debug events to GidServer. It then posts a
 * GidTokenTask to run 500 ms later.
 */
package com.bradalin.event;

import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class AppInitializer implements ProcessObserver, AppVisibilityObserver {

	/**
	 * When true, the next onAppVisible call only clears this flag and skips one refresh.
	 */
	public boolean skipNextRefresh;

	@Override
	public void onProcessStart(ObserverAtom<String> observerEvent) {
		if (!TeemoInternalTrackUtils.checkNotNullAndStatics("GidTrigger", "onProcessStart")) {
			return;
		}
		TeemoContext context = TeemoContext.instance();
		if (context == null) {
			return;
		}
		GidServer.INSTANCE.checkRefresh(false);
		CloudControlCenter center = context.getCloudControlCenter();
		if (center != null) {
			GidServer.INSTANCE.setDebugEvent(center.getAllDebugEvent());
		}
		DefaultJobEngine.scheduler().post(new GidTokenTask(context), 500L);
	}

	@Override
	public void onAppVisible() {
		if (skipNextRefresh) {
			skipNextRefresh = false;
			return;
		}
		// Refresh errors are only logged, so they never escape the visibility callback.
		try {
			GidServer.INSTANCE.checkRefresh(false);
		} catch (Throwable t) {
			TeemoLog.d("", "error:" + t);
		}
	}

	@Override
	public void onAppInvisible() {
	}
}
