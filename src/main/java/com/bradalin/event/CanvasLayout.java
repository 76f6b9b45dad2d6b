/*
 * Runnable that reports a user agent string as a user_agent_collect event and then writes the
 * probe's marker file. A null or empty user agent skips both steps. In that case it logs the error
 * text from the message's data, with an empty default.
 */
package com.bradalin.event;

import android.content.Context;
import android.os.Message;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class CanvasLayout implements Runnable {
	public final String userAgent;
	public final Message message;
	public final Context context;

	public CanvasLayout(String userAgent, Message message,
		WebViewProbe probe, Context context) {
		this.userAgent = userAgent;
		this.message = message;
		this.context = context;
	}

	@Override
	public void run() {
		if (userAgent == null || userAgent.length() == 0) {
			TeemoLog.d("dr", "s p ua null, " + message.getData().getString("err", ""));
			return;
		}
		Teemo.trackEvent(5, 1, "user_agent_collect", new EventParam.Param[]{new EventParam.Param("user_agent", userAgent)});
		WebViewProbe.createMarkerFile(context);
	}
}
