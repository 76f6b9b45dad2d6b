/*
 * Holds actions until analytics A/B information arrives, then runs them in one batch on a
 * background thread; it also sends events to MTDataFinder from a map or from an object's fields.
 * The first action added to an empty queue posts a PreInitActionRunnable to the job thread, which
 * polls ab_info via the common handler and then drains the queue under lock.
 */
package com.renvozo.library.appcia.base.utils

import android.os.SystemClock
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.datafinder.MTDataFinder
import java.util.LinkedList

internal object MtTrackUtil {

    private val lock = Any()

    private val preInitActionRunnables: LinkedList<Runnable> = LinkedList()

    private const val DEFAULT_PRE_INIT_WAIT_AB_LOOP_NUM = 3

    private const val PRE_INIT_WAIT_AB_TESTING_DELAY = 50L

    internal const val TAG = "DTU"

    internal const val DATA_INDICATOR_EVENT_TYPE = 1

    internal const val EVENT_TYPE = 2
    internal const val EVENT_SOURCE = 1
    /**
     * Defaults to true; when false, queued actions run without waiting for ab_info.
     */
    private var isPreInitWaitABTesting = true

    init {
        setPreInitWaitABT(true)
    }

    fun preInitActionToDF(action: Runnable) {
        var shouldDelay = false
        synchronized(lock) {
            preInitActionRunnables.apply {
                // Only the add that finds the queue empty schedules a runner, so one runner serves
                // every action queued before it drains the queue.
                shouldDelay = isEmpty()
                add(action)
            }
        }
        if (shouldDelay) {
            MTDataFinder.postActionIntoJobThread(PreInitActionRunnable())
        }
    }

    fun setPreInitWaitABT(isWait: Boolean) {
        try {
            isPreInitWaitABTesting = isWait
        } catch (e: Throwable) {
            isPreInitWaitABTesting = false
        }

    }

    @Throws(IllegalAccessException::class)
    fun trackEvent(eventId: String, value: Any) {
        // declaredFields covers only fields declared on the runtime class itself, not inherited
        // ones; each value is serialized through GsonHelper, and a null result is sent as an empty
        // string.
        val fields = value.javaClass.declaredFields
        val params = LinkedList<EventParam.Param>()

        for (field in fields) {
            field.isAccessible = true
            params.add(EventParam.Param(field.name, GsonHelper.toString(field.get(value)) ?: ""))
        }

        MTDataFinder.trackEvent(
            EVENT_TYPE,
            EVENT_SOURCE,
            eventId,
            103,
            *params.toTypedArray()
        )
    }

    fun trackEvent(eventId: String, value: Map<String, String>) {
        val params = LinkedList<EventParam.Param>()

        for (entry in value.entries) {
            params.add(EventParam.Param(entry.key, entry.value))
        }
        MTDataFinder.trackEvent(
            EVENT_TYPE,
            EVENT_SOURCE,
            eventId,
            103,
            *params.toTypedArray()
        )
    }

    internal class PreInitActionRunnable(private var retry: Int = DEFAULT_PRE_INIT_WAIT_AB_LOOP_NUM) :
        Runnable {

        override fun run() {
            // Actions run at once outside the main process, when waiting is off, or when retry is
            // spent; retry-- runs only if the first two checks pass. With the default of 3, three
            // empty checks each repost after 50 ms, and the fourth call runs the actions.
            if (!(!AppUtil.isMainProcess(BasicConfig.application) ||
                    !isPreInitWaitABTesting ||
                    retry-- <= 0)) {

                val eventABInfo = EventDeviceInfoHelper.getCopyJSONObject()
                val ab_info = eventABInfo.optString("ab_info", "")
                val isNull = (ab_info == null || ab_info.isEmpty())
                AppCIALog.d1(TAG, "loop $retry is $isNull")
                if (isNull) {
                    // 还没有获取到ab test信息
                    MtThreadUtils.getCommonHandler().postDelayed(this, PRE_INIT_WAIT_AB_TESTING_DELAY)
                    return
                }
            }

            runActionInternal()
        }

        private fun runActionInternal() {
            AppCIALog.d1(TAG, "run-a-i enter")
            safeCallAppCIABackgroundThread {
                val enableLog = AppCIALog.isEnableLog()
                val start = if (enableLog) {
                    AppCIALog.d1(TAG, "run-a-i s")
                    SystemClock.elapsedRealtime()
                } else 0L

                val temp = LinkedList<Runnable>()

                synchronized(lock) {
                    // Actions run outside the lock so other threads can keep queueing; because the
                    // queue is now empty, the next add schedules a fresh runner.
                    temp.addAll(preInitActionRunnables)
                    preInitActionRunnables.clear()
                }

                for (action in temp) {
                    action.run()
                }

                if (enableLog) {
                    AppCIALog.d1(TAG, "run-a-i e=${SystemClock.elapsedRealtime() - start}")
                }
            }
        }
    }
}
