/*
 * Runnable that tells the hub's app visibility observers whether the app became visible or
 * invisible. TeemoObserverHub posts it to the job scheduler.
 */
package com.bradalin.event;

public final class NotifyAppVisibilityTask implements Runnable {
	public final TeemoObserverHub hub;
	public final boolean visible;

	public NotifyAppVisibilityTask(TeemoObserverHub hub, boolean visible) {
		this.hub = hub;
		this.visible = visible;
	}

	@Override
	public void run() {
		if (visible) {
			hub.appVisibilitySubject.getObserverDelegate().onAppVisible();
		} else {
			hub.appVisibilitySubject.getObserverDelegate().onAppInvisible();
		}
	}
}
