/*
 * Provides Pug's two executors: one posts to the main thread's looper and the other owns a single
 * background thread. Because the work executor has exactly one thread, queued jobs such as uploads
 * and the init retry run one at a time, in submission order.
 */
package com.renvozo.pug.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal enum class PugThreadExecutorEnum {
    INSTANCE;

    private val mainThreadExecutor = MainThreadExecutor()
    private val workThreadExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(ExecutorsThreadFactory("work"))

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        // Null commands are logged and dropped instead of being posted.
        override fun execute(command: Runnable?) {
            if (command == null) {
                Pug.d("Pug-Internal", "mainThreadHandler will not post null command")
                return
            }
            mainThreadHandler.post(command)
        }
    }

    class ExecutorsThreadFactory(val name: String) : ThreadFactory {
        private val count = AtomicInteger(1)
        override fun newThread(r: Runnable?): Thread {
            // Names threads like PugExecutor-work-Thread-1, numbering from 1 for each factory
            // instance.
            return Thread(r, "PugExecutor-$name-Thread-${count.getAndIncrement()}")
        }

    }

    fun executeMain(runnable: Runnable?) {
        INSTANCE.mainThreadExecutor.execute(runnable)
    }

    fun executeWork(runnable: Runnable?) {
        INSTANCE.workThreadExecutor.execute(runnable)
    }


}
