/*
 * Runnable that only calls StaticsUtil.trackColdStartSubInit when run.
 */
package com.renvozo.library.appcia.crash.utils;

public final class ColdStartSubInitTask implements Runnable {
	@Override public final void run() {
		StaticsUtil.trackColdStartSubInit();
	}
}
