/*
 * Schedules a single cleanup of overdue log files three minutes after the first startTaskOnce
 * call, using the log directory from the current Pug configuration.
 */
package com.renvozo.pug.helper

import android.content.Context
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugImplEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DelayedTaskOnceWorker {
    private const val TAG = "DelayedTaskWorker"

    private var taskStarted = false

    @JvmSynthetic
    internal fun runTask(appContext: Context) {
        val pugConfig = PugImplEnum.INSTANCE.pugConfig
        val validLogDir = pugConfig?.validLogDir
        Pug.i(TAG,"DelayedTaskWorker -> runTask! ${validLogDir}")
        FileHelper.cleanOverdueLog(appContext,validLogDir)
    }

    /**
     * 启动延时任务，只会启动一次
     * @param appContext AppContext
     */
    fun CoroutineScope.startTaskOnce(appContext: Context) {
        if (taskStarted) return
        // The flag is set before launching, so any later call, in any scope, returns at once even
        // if the first job was cancelled.
        taskStarted = true
        launch {
            delay(180000L)
            runTask(appContext)
        }
    }
}
