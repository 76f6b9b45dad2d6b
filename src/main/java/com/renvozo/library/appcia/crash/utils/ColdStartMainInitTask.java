/*
 * Runnable that only calls StaticsUtil.trackColdStartMainInit when run.
 */
package com.renvozo.library.appcia.crash.utils;

public final class ColdStartMainInitTask implements Runnable {
	@Override public final void run() {
		StaticsUtil.trackColdStartMainInit();
	}
}
