package com.renvozo.library.analytics.sdk.collection

import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.sdk.utils.TeemoLog

/**
 * Drops stored events too old to upload, once a process start, on the SDK's job thread.
 */
class EventCleaner : ProcessObserver {
    override fun onProcessStart(atom: ObserverAtom<String>?) {
        JobEngine.scheduler().post {
            val context = TeemoContext.instance()?.context ?: return@post
            val deleted = EventStoreManager.deleteOutdated(context)
            TeemoLog.d("EventCleaner", "outdated events deleted: $deleted")
        }
    }
}
