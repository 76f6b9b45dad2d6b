package agent

import android.os.SystemClock
import android.util.Log
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.datafinder.db.DataFinderStoreManager
import com.renvozo.library.datafinder.log.DataFinderLog
import java.util.HashMap

class CaseCounterObserver : ProcessObserver {

    override fun onProcessStart(atom: ObserverAtom<String>) {
        // 初始化清理存储。
        val store = SharedJsonStore.store
        if (!CloudControlConfig.isInitialized()) {
            DataFinderLog.e("CaseCounter", "clean failure!")
            return
        }

        try {
            val keys = store.get().keys()
            val ignores = HashMap<String, Int>(8)
            while (keys.hasNext()) {
                val key = keys.next()
                // Each stored key carries its own limit, defaulting to 500, and the whole map is
                // passed to deleteOverflowEvents.
                val expire = store.getInt(key, 500)
                ignores[key] = expire
            }
            // Below log level INFO the cleanup is timed and its cost is logged; otherwise it runs
            // untimed.
            if (DataFinderLog.level < Log.INFO) {
                val time = SystemClock.elapsedRealtime()
                CloudControlConfig.application?.let {
                    DataFinderStoreManager.deleteOverflowEvents(it, ignores)
                }
                DataFinderLog.d("CaseCounter", "clean cost: ${SystemClock.elapsedRealtime() - time}")
            } else {
                CloudControlConfig.application?.let {
                    DataFinderStoreManager.deleteOverflowEvents(it, ignores)
                }
            }
        } catch (e: Throwable) {
            // Below level INFO errors are rethrown; at higher levels they are only logged, and
            // onProcessStart returns normally.
            if (DataFinderLog.level < Log.INFO) throw e
            DataFinderLog.e("CaseCounter", "", e)
        }
    }
}
