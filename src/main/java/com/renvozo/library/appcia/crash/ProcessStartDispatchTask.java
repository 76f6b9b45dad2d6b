package com.renvozo.library.appcia.crash;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor;
import com.renvozo.library.analytics.base.observer.ProcessObserver;

import agent.CloudControlConfig;

/**
 * taskType 0 only fetches the process state once. Any other value notifies every process observer, using
 * this process's pid as the atom key.
 */
public final class ProcessStartDispatchTask implements Runnable {
	public final int taskType;
	
	public ProcessStartDispatchTask(final int taskType) {
		this.taskType = taskType;
	}
	
	@Override public final void run() {
		switch(this.taskType) {
			case 0:
				MTActivityMonitor.INSTANCE.fetchAppProcessState();
				return;
		}
		// Notify every registered observer that this process has started
		ObserverAtom proc = new ObserverAtom(String.valueOf(android.os.Process.myPid()));
		for (ProcessObserver observer : CloudControlConfig.INSTANCE.getProcessObservers()) {
			observer.onProcessStart(proc);
		}
	}
}
