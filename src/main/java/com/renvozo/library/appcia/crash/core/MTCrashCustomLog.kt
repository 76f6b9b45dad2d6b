/*
 * Forwards ICustomLog calls to MTCacheLog, giving each method a one-letter level and replacing a
 * null tag or message with an empty string.
 */
package com.renvozo.library.appcia.crash.core

import com.renvozo.library.appcia.crash.base.ICustomLog

/**
 * 自定义日志接口
 */
object MTCrashCustomLog : ICustomLog {

    override fun d(tag: String?, msg: String?) {
        MTCacheLog.print("D", tag ?: "", msg ?: "")
    }

    override fun e(tag: String?, msg: String?) {
        MTCacheLog.print("E", tag ?: "", msg ?: "")
    }

    override fun i(tag: String?, msg: String?) {
        MTCacheLog.print("I", tag ?: "", msg ?: "")
    }

    override fun setCache(byteSize: Int) {
        // MTCacheLog clamps the size to 0 through 30k.
        MTCacheLog.setCache(byteSize)
    }

    override fun v(tag: String?, msg: String?) {
        MTCacheLog.print("V", tag ?: "", msg ?: "")
    }

    override fun w(tag: String?, msg: String?) {
        MTCacheLog.print("W", tag ?: "", msg ?: "")
    }

    /**
     * A null throwable writes nothing, because MTCacheLog.print skips it.
     */
    override fun e(tag: String?, throwable: Throwable?) {
        MTCacheLog.print("E", tag ?: "", throwable)
    }

}
