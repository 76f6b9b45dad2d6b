/*
 * Keeps an in-memory copy of the app-level global parameters, replaced only when
 * refreshGlobalParams reloads them from EventStoreManager. A refresh stops with an error log if
 * the TeemoContext instance or its context is null, so the previous map stays in place. Otherwise
 * the map is swapped under a class-level lock and logged as JSON when the log level is below 4.
 */
package analytics3

import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.utils.TeemoLog

/**
 * App 级全局参数映射表
 */
object GlobalParamsCache {
    /**
     * Starts as an empty map. The setter is private, so callers can only read it and only a
     * refresh can replace it.
     */
    var appGlobalParams: Map<String, String> = HashMap(0)
        private set

    @JvmStatic
    fun refreshGlobalParams() {
        val tcontext = TeemoContext.instance()
        if (tcontext == null) {
            TeemoLog.e(
                "EventProviderObserver",
                "fatal error, tcontext is $tcontext when r abo"
            )
            return
        }
        val context = tcontext.context
        if (context == null) {
            TeemoLog.e(
                "EventProviderObserver",
                "fatal error, context is $context when r abo"
            )
            return
        }
        synchronized(this@GlobalParamsCache::class.java) {
            appGlobalParams = EventStoreManager.getAppGlobalParams(
                tcontext,
                context,
                false
            )
        }
        if (TeemoLog.getLevel() < 4) {
            TeemoLog.d(
                "EventProviderObserver",
                GsonHelper.toString(appGlobalParams)
            )
        }
    }
}
