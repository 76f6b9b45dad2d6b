/*
 * Runnable that collects the WebView user agent, retrying every second until it succeeds or the
 * probe's level runs out. A missing context, network switch or gid privacy control reposts the run
 * without spending a try. Otherwise it decrements level and calls collect. collect either reads
 * and reports the default user agent, or, on the last try with forceReport set, binds SERService
 * through Crop once per probe.
 */
package com.bradalin.event;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.SystemClock;
import android.webkit.WebSettings;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.bradalin.sub.SERService;

public final class WebContent implements Runnable {
	public final WebViewProbe probe;
	public final boolean forceReport;

	public WebContent(WebViewProbe probe, boolean forceReport) {
		this.probe = probe;
		this.forceReport = forceReport;
	}

	@Override
	public void run() {
		// level counts the remaining tries; zero or less ends the retry chain.
		if (probe.level <= 0) {
			return;
		}
		TeemoContext context = TeemoContext.instance();
		if (context == null) {
			JobEngine.scheduler().post(this, 1000L);
			return;
		}
		if (!context.isSwitchOn(Switcher.NETWORK)) {
			JobEngine.scheduler().post(this, 1000L);
			return;
		}
		if (!context.isPrivacyControlOn(PrivacyControl.C_GID)) {
			JobEngine.scheduler().post(this, 1000L);
			return;
		}
		// A try is spent here, so a null application context below still uses one up. Example:
		// with level 2, the first try sees level 1 and fails if no provider is found. The second
		// sees level 0 and can still report when UA is on.
		probe.level--;
		Context app = context.getContext();
		if (app == null) {
			JobEngine.scheduler().post(this, 1000L);
			return;
		}
		if(collect(app, forceReport, context.getCloudControlCenter().isUAOn())) {
			// Success sets level to 0, so any later run of this task returns at once.
			probe.level = 0;
		} else {
			JobEngine.scheduler().post(this, 1000L);
		}
	}

	// Returns false when the attempt should be retried later.
	private boolean collect(Context app, boolean forceReport, boolean uaOpen) {
		try {
			boolean providerDetected = WebViewProbe.hasWebViewProvider();
			int level = probe.level;
			// While tries remain, a missing WebView provider means waiting for another try.
			if (level > 0 && !providerDetected) {
				return false;
			}
			if (!providerDetected && !uaOpen) {
				TeemoLog.d("dr", "cc close");
				return false;
			}
			// On the last try with forceReport, the user agent comes through the bound service
			// instead of this process; started limits this to one bind per probe.
			if (level <= 0 && forceReport) {
				if (!probe.started) {
					probe.started = true;
					ServiceConnection connection = new Crop(probe, app);
					Intent intent = new Intent(app, SERService.class);
					app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
				}
			} else {
				TeemoLog.d("dr", "ua re=" + probe.level);
				// The elapsed time is only logged.
				long timestamp = SystemClock.elapsedRealtime();
				EventParam.Param property = new EventParam.Param("user_agent", WebSettings.getDefaultUserAgent(app));
				TeemoLog.d("dr", "ua cost= " + (SystemClock.elapsedRealtime() - timestamp));
				Teemo.trackEvent(5, 1, "user_agent_collect", new EventParam.Param[]{property});
				WebViewProbe.createMarkerFile(app);
			}
			return true;
		} catch (Throwable e) {
			TeemoLog.w("dr", String.valueOf(e));
			return false;
		}
	}
}
