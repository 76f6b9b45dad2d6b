/*
 * Serves the looper message history from LooperMonitor and relays ANR notices to at most one
 * registered callback.
 */
package com.renvozo.library.appcia.crash.core

import androidx.annotation.AnyThread
import com.renvozo.library.appcia.base.service.ICrashService
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.LooperMessage

@AnyThread
internal class MtCrashService : ICrashService {
    private var anrCallback: ICrashService.AnrCallback? = null

    /**
     * The first element is the history as JSON, or "" when there is none. With isNeedFormatMsg, a
     * second element holds each message's toString, each one preceded by a newline.
     */
    override fun getLooperMessage(isNeedFormatMsg: Boolean): List<String> {
        val list = ArrayList<String>()
        val history = LooperMonitor.getHistoryMsg(false)
        list.add(if (history.isNotEmpty()) GsonHelper.toString(history) else "")
        if (isNeedFormatMsg) {
            StringBuilder().apply {
                history.forEach { msg ->
                    append("\n" + msg.toString())
                }
            }.also {
                list.add(it.toString())
            }
        }
        return list
    }

    override fun notifyAnr(logId: String) {
        anrCallback?.onAnr(logId)
    }

    /**
     * Replaces any earlier callback. Null clears it, so notifyAnr then does nothing. Returns this
     * for chaining.
     */
    override fun setAnrCallback(callback: ICrashService.AnrCallback?): ICrashService {
        anrCallback = callback
        return this
    }

}
