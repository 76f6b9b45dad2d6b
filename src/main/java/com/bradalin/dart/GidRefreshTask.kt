/*
 * Runs a forced gid refresh on the job scheduler for GidManager. It erases the stored gid, the
 * token cache and a quick-cache file, then asks GidHelper to refresh through a OnceGidCallback
 * that hands the first result to notifyGidChanged. Any throwable ends in notifyGidChanged with an
 * empty id and status 0, so queued callers still get an answer.
 */
package com.bradalin.dart

import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.gid.GidInfo
import com.renvozo.library.analytics.gid.core.GidHelper
import com.renvozo.library.analytics.gid.core.GidTokenCache
import java.io.File

class GidRefreshTask(
    private val gidManager: GidManager,
    private val forceRefresh: Boolean,
) : Runnable {
    override fun run() {
        try {
            // A null config throws here and is handled by the catch below like any other failure.
            doRefresh(gidManager.config!!)
            // Only with forceRefresh does the result also pass through changedCallback and trigger
            // the broadcast.
            GidHelper.refreshGid(gidManager.config, GidManager.OnceGidCallback(
                if (forceRefresh) gidManager.changedCallback else null,
                { model -> gidManager.notifyGidChanged(model) },
            ), true, true)
        } catch (t: Throwable) {
            BaseLog.e("GS", "fr failed: $t")
            gidManager.notifyGidChanged(GidInfo().apply {
                update("", 0)
            })
        }
    }

    private fun doRefresh(gc: BaseTConfig) {
        BaseLog.d("GS", "fr: start")
        // Skipped when the config has no storage manager; the clearing steps after it still run.
        gc.storageManager?.put(Persistence.GID, "")

        BaseLog.d("GS", "fr: l p cleared")
        GidTokenCache.clear(gc.context)
        BaseLog.d("GS", "fr: gt cache cleared")
        // The file is overwritten with an empty JSON object.
        IoUtil.mmapSetFileString(File(gc.context.filesDir, "mta_g_1735809414"), "{}", 256)
        BaseLog.d("GS", "fr: quick cache cleared")
    }
}
