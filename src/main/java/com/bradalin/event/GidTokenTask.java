/*
 * Runnable that requests a gid token from GidServer for the stored context; AppInitializer posts
 * it after process start.
 */
package com.bradalin.event;

import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

public final class GidTokenTask implements Runnable {
	public final TeemoContext context;

	public GidTokenTask(TeemoContext context) {
		this.context = context;
	}

	@Override
	public void run() {
		GidServer.INSTANCE.getGidToken(context.getContext(), false, false, 0L);
	}
}
