package agent

import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.datafinder.log.DataFinderLog

/**
 * Sets how many events of one source the data finder keeps, and stores the limits.
 */
class PostHandlerTask(private val source: Int, private val limit: Int) : Runnable {
    override fun run() {
        val store = SharedJsonStore.store
        store.put(source.toString(), limit)
        if (!CloudControlConfig.isInitialized()) {
            DataFinderLog.e("CaseCounter", "flush failure!")
            return
        }
        CloudControlConfig.storageManager?.put(Persistence.I_EVENT_COUNT_LIMIT, store.toString())
    }
}
