package com.renvozo.library.analytics.sdk.content

import android.os.Process
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver
import com.renvozo.library.analytics.base.observer.EventAddedObserver
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ObserverOwner
import com.renvozo.library.analytics.base.observer.PermissionObserver
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.observer.SubjectDelegate

/**
 * Where the analytics parts register for the SDK's moments (process start, app visibility, events
 * stored, switch and base-mode changes), and where the parts that see those moments are handed
 * the subjects to notify.
 */
class ObserverCenter {
    /** Hears of base mode (privacy not yet agreed) turned on or off. */
    interface BaseModeObserver {
        fun onBaseModeChanged(baseMode: Boolean)
    }

    val processObservers = SubjectDelegate(ProcessObserver::class.java)
    val appVisibilityObservers = SubjectDelegate(AppVisibilityObserver::class.java)
    val eventAddedObservers = SubjectDelegate(EventAddedObserver::class.java)
    val switcherObservers = SubjectDelegate(PermissionObserver::class.java)
    val baseModeObservers = SubjectDelegate(BaseModeObserver::class.java)

    fun registerProcessObserver(observer: ProcessObserver) = processObservers.addObserver(observer)

    fun registerAppVisibilityObserver(observer: AppVisibilityObserver) = appVisibilityObservers.addObserver(observer)

    fun registerEventAddedObserver(observer: EventAddedObserver) = eventAddedObservers.addObserver(observer)

    fun registerSwitcherObserver(observer: PermissionObserver) = switcherObservers.addObserver(observer)

    fun registerBaseModeObserver(observer: BaseModeObserver) = baseModeObservers.addObserver(observer)

    fun registerAppVisibilityOwner(owner: ObserverOwner<AppVisibilityObserver>) = owner.inject(appVisibilityObservers)

    fun registerEventAddedOwner(owner: ObserverOwner<EventAddedObserver>) = owner.inject(eventAddedObservers)

    /** Tells the process observers that this process started (the atom carries its pid). */
    fun notifyProcessObserver() {
        processObservers.observerDelegate.onProcessStart(ObserverAtom(Process.myPid().toString()))
    }

    fun notifyBaseModeChanged(baseMode: Boolean) {
        baseModeObservers.observerDelegate.onBaseModeChanged(baseMode)
    }
}
