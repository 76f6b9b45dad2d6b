/*
 * Runnable that only calls MTCrashInternal.initXCrashInfo when run.
 */
package com.renvozo.library.appcia.crash;

public final class MTCrashInternalRunnable implements Runnable {
	
	@Override public final void run() {
		MTCrashInternal.initXCrashInfo();
	}
}
