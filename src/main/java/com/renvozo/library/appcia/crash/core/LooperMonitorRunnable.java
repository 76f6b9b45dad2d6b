/*
 * Runnable whose only work is calling LooperMonitor.fetchLaunchSlowMethod.
 */
package com.renvozo.library.appcia.crash.core;

public final class LooperMonitorRunnable implements Runnable {
	@Override public final void run() {
		LooperMonitor.fetchLaunchSlowMethod();
	}
}
