/*
 * Holds one shared Handler on a HandlerThread that is started when the object is first used, and
 * builds scheduled pools whose threads are named from a caller-given tag. Each pool call creates a
 * new executor for the caller to manage.
 */
package com.renvozo.library.appcia.base.utils

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal object MtThreadUtils {

    private val mCommonHandlerThread: HandlerThread = HandlerThread("mtcia_common")

    private lateinit var mCommonHandler: Handler

    internal class DefaultThreadFactory(tag: String) : ThreadFactory {
        private val group: ThreadGroup
        private val threadNumber: AtomicInteger = AtomicInteger(1)
        private val namePrefix: String

        init {
            val s = System.getSecurityManager()
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
            namePrefix = tag
        }

        override fun newThread(r: Runnable): Thread {
            // Threads are named tag plus a counter starting at 1, so tag "io" gives io1, io2 and
            // so on; the daemon flag and priority are reset because a new Thread inherits them
            // from the thread that creates it.
            val t = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)
            if (t.isDaemon) t.isDaemon = false
            if (t.priority != Thread.NORM_PRIORITY) t.priority = Thread.NORM_PRIORITY

            return t
        }
    }

    init {
        mCommonHandlerThread.start()
        mCommonHandler = Handler(mCommonHandlerThread.looper)
    }


    fun getScheduledThreadPoolExecutor(coreSize: Int, tag: String): ScheduledThreadPoolExecutor {
        return ScheduledThreadPoolExecutor(coreSize, DefaultThreadFactory(tag))
    }

    fun getCommonHandler(): Handler {
        return mCommonHandler
    }
}
