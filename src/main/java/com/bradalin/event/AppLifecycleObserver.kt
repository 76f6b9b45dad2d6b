package com.bradalin.event

import com.renvozo.library.analytics.base.observer.AppVisibilityObserver
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider

/**
 * Keeps an analytics session open from the process start and whenever the app is in the
 * foreground, so events are always stored under a session.
 */
class AppLifecycleObserver : ProcessObserver, AppVisibilityObserver {
    override fun onProcessStart(atom: ObserverAtom<String>?) {
        ActivityTaskProvider.getAppAnalyzer().ensureSessionStarted()
    }

    override fun onAppVisible() {
        ActivityTaskProvider.getAppAnalyzer().ensureSessionStarted()
    }

    override fun onAppInvisible() {}
}
