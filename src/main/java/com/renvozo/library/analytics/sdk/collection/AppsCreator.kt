package com.renvozo.library.analytics.sdk.collection

import analytics3.GlobalParamsCache
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver
import com.renvozo.library.analytics.sdk.content.ObserverCenter
import com.renvozo.library.analytics.sdk.job.JobEngine

/**
 * Rebuilds the app's global event params when the app comes to the foreground and when base mode
 * is left (the device ids they carry may be read only then).
 */
class AppsCreator : AppVisibilityObserver, ObserverCenter.BaseModeObserver {
    override fun onAppVisible() {
        JobEngine.scheduler().post { GlobalParamsCache.refreshGlobalParams() }
    }

    override fun onAppInvisible() {}

    override fun onBaseModeChanged(baseMode: Boolean) {
        if (!baseMode) JobEngine.scheduler().post { GlobalParamsCache.refreshGlobalParams() }
    }
}
