/*
 * Waits for a process-start signal, then runs ExitInfoTask on a background thread once the
 * analytics context is ready. onProcessStart schedules run one second later. run posts itself
 * again every second while the C_GID privacy control or the NETWORK switch is off, and stops
 * without retrying if the context instance or its Android Context is null.
 */
package com.bradalin.event

import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import java.util.Locale

/**
 * ExitInfoTask reads both flags to decide whether the environment event and the exit-info event
 * are sent.
 */
class ProcessStartObserver(val envInfoEnabled: Boolean, val exitInfoEnabled: Boolean) :
    ProcessObserver, Runnable {
    override fun onProcessStart(param: ObserverAtom<String>) {
        JobEngine.scheduler().post(this, 1000)
    }

    override fun run() {
        val tc = TeemoContext.instance()
        if (tc == null) {
            TeemoLog.d("PER", "tc is null")
            return
        }
        if (!tc.isPrivacyControlOn(PrivacyControl.C_GID)
            || !tc.isSwitchOn(Switcher.NETWORK)
        ) {
            // There is no retry limit: polling continues each second until both checks pass.
            JobEngine.scheduler().post(this, 1000)
            return
        }
        val c = tc.getContext()
        if (c == null) {
            TeemoLog.d("PER", "c is null")
            return
        }
        ThreadUtils.runOnAsyncBackgroundThread(ExitInfoTask(this, c, tc))
    }

    companion object {
        /**
         * 格式化内存大小
         */
        @JvmStatic
        fun formatMemorySize(s: Long): String {
            // The value is divided by 1024 and printed with fewer decimals as it grows: 512 gives
            // "0.500MB", 5120 gives "5.00MB" and 204800 gives "200.0MB"; negative input falls into
            // the first branch.
            val buder = StringBuilder(64)
            val mem = s / 1024.0f
            buder.append(
                if (mem < 1) {
                    String.format(Locale.US, "%.3f", mem)
                } else if (mem < 10) {
                    String.format(Locale.US, "%.2f", mem)
                } else if (mem < 100) {
                    String.format(Locale.US, "%.1f", mem)
                } else {
                    String.format(Locale.US, "%.1f", mem)
                }
            ).append("MB")
            return buder.toString()
        }
    }
}
