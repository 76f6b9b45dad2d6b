/*
 * Runnable that only calls StaticsUtil.trackHotStartSubInit when run.
 */
package com.renvozo.library.appcia.crash.utils;

public final class HotStartSubInitTask implements Runnable {
	@Override public final void run() {
		StaticsUtil.trackHotStartSubInit();
	}
}
