/*
 * Records when a crash signal arrives and its SignalInfo, and reports them to StaticsUtil on a
 * background thread. A later resetReceiveCrashCallbackTimestamp marks when the collected data came
 * back. getXCrashCollectCrashCost returns the gap, so the calls must come in that order.
 */
package com.renvozo.library.appcia.crash.core

import android.os.Process
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.crash.utils.StaticsUtil
import signal.SignalInfo
import signal.SignalListener

internal object MtXCrashExtendService : SignalListener {

    /**
     * 接收 Crash 信号的时间戳
     */
    private var crashSignalTimestamp: Long = 0L

    /**
     * 收集完成 Crash 数据，接收到回调的时间戳，用于计算收集 Crash 数据的耗时。
     */
    private var receiveCrashCallbackTimestamp: Long = 0L

    /**
     * xCrash Crash 信息
     */
    private var mSigInfo: SignalInfo? = null

    override fun onReceiveSignal(signal: Int, type: Int, timestamp: Long, sigInfo: SignalInfo) {
        this.crashSignalTimestamp = timestamp
        this.mSigInfo = sigInfo
        safeCallAppCIABackgroundThread {
            // True only when the signal came from this process's own pid.
            val currentProcess = Process.myPid() == sigInfo.fromPid
            StaticsUtil.trackCrashSigInfo(
                currentProcess,
                sigInfo,
                getCrashType(type),
                signal,
                timestamp
            )
        }
    }

    fun getSigInfo(): SignalInfo? {
        return mSigInfo
    }

    fun resetReceiveCrashCallbackTimestamp(
        timestamp: Long = System.currentTimeMillis()
    ) {
        this.receiveCrashCallbackTimestamp = timestamp
    }

    /**
     * 获取搜集 Crash 数据的耗时
     */
    fun getXCrashCollectCrashCost(): Int {
        // For example, a signal at 1000 and a callback at 1350 give 350; the Long difference is
        // truncated to Int.
        return (receiveCrashCallbackTimestamp - crashSignalTimestamp).toInt()
    }

    private fun getCrashType(type: Int): String {
        return when (type) {
            // Any type other than 0 or 1 is reported as an empty string.
            0 -> "anr"
            1 -> "native"
            else -> ""
        }
    }
}
