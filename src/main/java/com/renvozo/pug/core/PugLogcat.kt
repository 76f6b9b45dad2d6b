/*
 * Writes Pug messages to Android logcat, mapping Pug's debug levels onto the Log methods and
 * dropping anything below debugLevel, which init sets from the config. When isDebug is true, long
 * messages are split into 3000-character pieces; otherwise each message goes out in a single call.
 */
package com.renvozo.pug.core

import android.util.Log
import com.renvozo.pug.contract.DebugLevel

internal object PugLogcat {

    private val pugImplEnum = PugImplEnum.INSTANCE

    /**
     * Read once, when PugLogcat is first initialized, from whatever config PugImplEnum holds at
     * that moment.
     */
    private val isDebug: Boolean? = pugImplEnum.pugConfig?.isDebug

    @JvmStatic
    var debugLevel = DebugLevel.INFO

    /**
     * Any level outside the five listed prints nothing.
     */
    private fun printLog(level: Int, tag: String, msg: String) {
        when (level) {
            DebugLevel.VERBOSE -> Log.v(tag, msg)
            DebugLevel.DEBUG -> Log.d(tag, msg)
            DebugLevel.INFO -> Log.i(tag, msg)
            DebugLevel.WARNING -> Log.w(tag, msg)
            DebugLevel.ERROR -> Log.e(tag, msg)
            else -> {
            }
        }
    }

    /**
     * Example: a 7000-character message prints as 3000, 3000 and 1000 characters, with length
     * counted in UTF-16 chars.
     */
    private fun splitLog(level: Int, tag: String, msg: String) {
        if (msg.count() <= 3000) {
            printLog(level, tag, msg)
            return
        }

        var mUnUseMsg = msg
        while (mUnUseMsg.count() > 3000) {
            val logContent = mUnUseMsg.substring(0, 3000)
            printLog(level, tag, logContent)
            mUnUseMsg = mUnUseMsg.substring(3000)
        }
        printLog(level, tag, mUnUseMsg)
    }

    @JvmStatic
    fun print(level: Int, tag: String, msg: String) {
        if (level >= debugLevel) {
            if (isDebug == true) {
                splitLog(level, tag, msg)
            } else {
                printLog(level, tag, msg)
            }
        }
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        print(DebugLevel.VERBOSE, tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        print(DebugLevel.DEBUG, tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        print(DebugLevel.INFO, tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        print(DebugLevel.WARNING, tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        print(DebugLevel.ERROR, tag, msg)
    }

}
