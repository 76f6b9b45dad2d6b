/*
 * Filters log calls and forwards them to another recorder, by default DefaultLogRecorder, with the
 * writes run on the shared Pug worker executor.
 */
package com.renvozo.pug.record

import android.text.TextUtils
import com.renvozo.pug.core.PugConfig
import com.renvozo.pug.core.PugThreadExecutorEnum

class LogRecorderImpl(private val mConfig: PugConfig, private val mLogRecorder: ILogRecorder = DefaultLogRecorder(mConfig)) : ILogRecorder {

    override fun record(debugLevel: Int, tag: String, msg: String, tid: Int) {
        // Entries below the configured level, or with an empty tag or message, are dropped on the
        // caller's thread before any work is queued.
        if (debugLevel < mConfig.recordDebugLevel || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return
        }
        PugThreadExecutorEnum.INSTANCE.executeWork {
            mLogRecorder.record(debugLevel, tag, msg, tid)
        }
    }

    override fun recordFormatted(logText: String) {
        // Preformatted text skips the level and emptiness checks.
        PugThreadExecutorEnum.INSTANCE.executeWork(Runnable { mLogRecorder.recordFormatted(logText) })
    }

    override fun stopWrite() {
        // Runs on the calling thread, not through the executor.
        mLogRecorder.stopWrite()
    }
}
