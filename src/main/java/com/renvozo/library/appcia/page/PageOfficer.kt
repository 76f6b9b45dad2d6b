/*
 * Connects page collection to BaseReport. onInit checks the control-state switch, then overrides
 * the sampling threshold from control state. It then flushes any cached page data on a background
 * thread and registers a new PageInfoCollector for activity lifecycle events.
 */
package com.renvozo.library.appcia.page

import android.content.Context
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.report.BaseReport

/**
 * 页面信息汇报
 */
class PageOfficer(
    pageInitConfig: PageInitConfig
) : BaseReport<PageInitConfig>(pageInitConfig) {

    companion object {
        private const val TAG = "PageOfficer"
    }

    override fun getName(): String = "Page"

    override fun isReady(): Boolean = true

    override fun onInit(context: Context, controlState: MTControlState) {
        // If the switch is off, nothing is flushed or registered.
        if (!controlState.pageInfoSW(config.pageInfoSw)) {
            return
        }
        // A null from control state falls back to the 100% default.
        config.withPageSampThreshold(controlState.pageSampThreshold(config.pageSampThreshold) ?: PageInitConfig.INIT_PAGE_SAMP_THRESHOLD)

        // 若本地有保存的页面性能数据则执行上报
        safeCallAppCIABackgroundThread {
            // The flush runs in the background while the collector is registered at once. Both use
            // the same file lock, so new writes wait for the flush.
            PageInfoCollector.uploadCachedPageInfoIfExist(context)
        }

        // 注册Activity 生命周期回调
        val pageInfoCollector = PageInfoCollector(context, config)
        MTActivityMonitor.registerActivityLifecycleCallbacks(pageInfoCollector)
    }
}
