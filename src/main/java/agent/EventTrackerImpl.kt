/*
 * Records tracking calls as rows in the events content provider. track posts an EventInsertTask to
 * the main handler, and trackSyncIfSameThread runs it inline when already on that handler's
 * thread. The task drops events according to the cloud sampling lists, builds an EventInfo from
 * the non-empty params, and inserts it. It then reads the new row id from the returned uri and
 * seeds a per-source counter. Observers injected through inject are notified only when a row was
 * actually added.
 */
package agent

import app.util.MainHandler
import android.content.ContentValues
import android.net.Uri
import android.text.TextUtils
import com.renvozo.library.analytics.base.contract.EventTracker
import com.renvozo.library.analytics.base.entry.EventInfo
import com.renvozo.library.analytics.base.observer.EventAddedObserver
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ObserverOwner
import com.renvozo.library.analytics.base.observer.ObserverSubject
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.storage.StorageManager
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.datafinder.cloud.InternalCloudController
import com.renvozo.library.datafinder.db.DataFinderStoreManager
import com.renvozo.library.datafinder.log.DataFinderLog

class EventTrackerImpl : EventTracker, ObserverOwner<EventAddedObserver> {
    /**
     * Set by inject; while it is null, added events notify no one.
     */
    var observerSubject: ObserverSubject<EventAddedObserver>? = null

    override fun inject(observerSubject: ObserverSubject<EventAddedObserver>?) {
        this.observerSubject = observerSubject
    }


    override fun track(eventParam: EventParam) {
        MainHandler.handler.post(EventInsertTask(eventParam))
    }

    /**
     * Compares thread identity, so a call on the handler's own thread inserts before returning
     * instead of queueing behind other posted work.
     */
    override fun trackSyncIfSameThread(eventParam: EventParam) {
        if (Thread.currentThread() === MainHandler.handler.looper.thread) {
            EventInsertTask(eventParam).run()
        } else {
            track(eventParam)
        }
    }

    /**
     * Wraps the param in an ObserverAtom at construction; the event time written is the atom's
     * mTime.
     */
    inner class EventInsertTask(param: EventParam) : Runnable {
        val observerAtom: ObserverAtom<EventParam>

        init {
            observerAtom = ObserverAtom<EventParam>(param)
        }


        override fun run() {
            val context = CloudControlConfig.application
            if (context == null) {
                DataFinderLog.e("CaseCollector", "fatal error, context not init!")
                return
            }
            val atop: ObserverAtom<EventParam> = observerAtom
            val param: EventParam? = atop.mParam
            if (param == null) {
                DataFinderLog.e("CaseCollector", "fatal error, pa null")
                return
            }

            val source: Int = param.mSource
            val name: String = param.mName
            val discard: Boolean
            // Events are kept under default sampling or when the source has no entry. For example,
            // with source 3 mapped to block list {"a"}, event "a" is dropped and "b" is kept.
            if (InternalCloudController.useDefaultSampling || !InternalCloudController.eventSamples.containsKey(source)) {
                discard = false
            } else {
                val blocked = InternalCloudController.eventSamples[source]
                discard = if (blocked == null) {
                    // without a block list only the allowed events of this source are kept
                    val allowed = InternalCloudController.escapedEventSamples[source]
                    allowed == null || !allowed.contains(name)
                } else {
                    blocked.contains(name)
                }
            }

            if (discard) {
                DataFinderLog.d("CaseCollector", "discard " + param.mName + "!")
                return
            }

            // Stays -1 unless the insert returns a uri whose second path segment parses as an id.
            var added: Long = -1
            val builder: EventInfo.Builder = EventInfo.Builder()
                .setEventId(param.mName)
                .setTime(atop.mTime)
                .setEventType(param.mType)
                .setEventSource(param.mSource)
                .setDuration(param.mDuration)

            val params: Array<EventParam.Param?>? = param.mParams
            if (!params.isNullOrEmpty()) {
                for (p in params) {
                    // Null entries and params with an empty key or value are skipped.
                    if (p != null && !TextUtils.isEmpty(p.mKey) && !TextUtils.isEmpty(p.mValue)) {
                        builder.addParams(p.mKey, p.mValue)
                    }
                }
            }

            try {
                val info: EventInfo = builder.build()
                try {
                    val values: ContentValues? = DataFinderStoreManager.buildEventValues(info)

                    val uri: Uri? = context.contentResolver.insert(
                        Uri.parse(
                            "content://" + context.packageName + ".mtdatafinder.EventDbProvider" + "/" + "events"
                        ), values
                    )

                    if (uri != null) {
                        // For example, ".../events/42" yields 42. A short path or non-numeric
                        // segment throws, which the catch below logs, leaving added at -1.
                        val strId = uri.pathSegments[1]
                        if (!TextUtils.isEmpty(strId)) {
                            added = strId.toLong()
                        }
                    }
                } catch (e: Exception) {
                    DataFinderLog.e("DataFinderStoreManager", e.toString())
                }

                try {
                    val source1: Int = param.mSource
                    if (added > 0) {
                        // When this source's counter is missing or not positive, it is set to 500
                        // and the whole counter JSON is persisted under I_EVENT_COUNT_LIMIT.
                        // Positive counts are left unchanged.
                        val counter: JsonUtil.JsonIgnoreErrorWrapper = SharedJsonStore.store
                        val key: String = source1.toString()
                        val count = counter.getInt(key, 0)
                        val limit = 500
                        if (count <= 0) {
                            counter.put(key, limit)
                            if (!CloudControlConfig.isInitialized()) {
                                DataFinderLog.e("CaseCounter", "flush failure!")
                            } else {
                                val s: StorageManager? = CloudControlConfig.storageManager
                                s?.put(Persistence.I_EVENT_COUNT_LIMIT, counter.toString())
                            }
                        }
                    }

                    DataFinderLog.d("CaseCollector", "event added: %s, ret=%d", info.toString(), added)
                } catch (e1: Throwable) {
                    DataFinderLog.e("CaseCollector", e1.toString())
                }
            } catch (e: Throwable) {
                DataFinderLog.e("CaseCollector", e.toString())
            }

            val holder: ObserverSubject<EventAddedObserver>? = observerSubject
            // Observers hear only about rows actually inserted; a forced event passes 103, any
            // other passes 0.
            if (added <= 0 || holder == null || holder.getObserverCount() <= 0) {
                return
            } else {
                val isForce = param.isForce()
                holder.getObserverDelegate().onEventAdded(if (isForce) 103 else 0)
            }
        }
    }


}
