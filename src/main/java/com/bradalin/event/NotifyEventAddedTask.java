/*
 * Runnable that passes an event code to the hub's event added observers; the hub posts it to the
 * job scheduler.
 */
package com.bradalin.event;

public final class NotifyEventAddedTask implements Runnable {
	public final TeemoObserverHub hub;
	public final int eventCode;

	public NotifyEventAddedTask(TeemoObserverHub hub, int eventCode) {
		this.hub = hub;
		this.eventCode = eventCode;
	}

	@Override
	public void run() {
		hub.eventAddedSubject.getObserverDelegate().onEventAdded(eventCode);
	}
}
