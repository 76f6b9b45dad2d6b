/*
 * Passes app visibility changes to GidHelper and asks GidManager to refresh the gid each time the
 * app becomes visible. On the first visible event only, clearGid follows that refresh.
 */
package com.bradalin.dart

import android.app.Application
import com.renvozo.library.analytics.base.lifecycle.ActivityLifecycleFactory
import com.renvozo.library.analytics.gid.core.GidHelper

class GidVisibilityObserver(application: Application, private val controller: GidManager) : ActivityLifecycleFactory.AppVisibleCallback {

    private var pendingFirstShow = true

    override fun onAppVisibleChange(isVisible: Boolean) {
        GidHelper.onVisibilityChanged(isVisible)
        if (isVisible) {
            controller.refreshGid(false)
            if (pendingFirstShow) {
                pendingFirstShow = false
                controller.clearGid()
            }
        }
    }
}
