/*
 * Formats log entries into one text line each and appends them through a memory-mapped writer
 * built from the configuration. The writer is created lazily on its first write or stop call.
 */
package com.renvozo.pug.record

import android.os.Process
import com.renvozo.pug.core.PugConfig
import com.renvozo.pug.util.DateUtil

class DefaultLogRecorder(private val mConfig: PugConfig) : ILogRecorder {

    private val mSB by lazy {
        StringBuffer()
    }

    private val mLogWriter by lazy {
        NIOMMapLogWriter(mConfig)
    }

    /**
     * Reuses one buffer, cleared first, so pid 1234, tid 77 and level 1 give "<hour> 1234-77
     * D/Net: ok" followed by a newline.
     */
    private fun format(debugLevel: Int, tag: String, msg: String, tid: Int): String {
        if (mSB.isNotEmpty()) {
            mSB.setLength(0)
        }
        mSB.append(DateUtil.getHour())
            .append(" ")
            .append(Process.myPid())
            .append("-")
            .append(tid)
            .append(" ")
            .append(getLevelStr(debugLevel))
            .append(tag)
            .append(": ")
            .append(msg)
            .append('\n')
        return mSB.toString()
    }

    /**
     * Levels outside 0 to 4 get no prefix, which leaves the tag directly after the thread id.
     */
    private fun getLevelStr(debugLevel: Int): String =
        when (debugLevel) {
            0 -> "V/"
            1 -> "D/"
            2 -> "I/"
            3 -> "W/"
            4 -> "E/"
            else -> ""
        }

    override fun record(debugLevel: Int, tag: String, msg: String, tid: Int) {
        mLogWriter.write(format(debugLevel, tag, msg, tid))
    }

    override fun recordFormatted(logText: String) {
        mLogWriter.write(logText)
    }

    override fun stopWrite() {
        mLogWriter.stopWrite()
    }
}
