/*
 * Runs an early crash setup before CrashOfficer's full init. It checks only the master crash
 * switch. When that switch is on, it writes it and the Java, native and ANR switches resolved by
 * control state onto config, then calls MTCrashInternal.preInit with that config.
 */
package com.renvozo.library.appcia.crash

import android.content.Context

import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.report.BaseScout

/**
 * Crash Scout
 */
class CrashScout : BaseScout<CrashInitConfig> {

    override fun preInit(
        baseCtx: Context,
        config: CrashInitConfig,
        controlState: MTControlState
    ) {
        // 开关总闸
        val crashSW = controlState.crashSW(config.enableCrashMonitor)
        // When the switch is off, config is left unchanged and preInit is not called, so only the
        // debug log records the skip.
        if (!crashSW) {
            AppCIALog.d1("cs", "crash pre-init close")
            return
        }

        // The chain's return value is not used; preInit receives config itself.
        config.setEnableCrashMonitor(crashSW)
            .setEnableJavaCrash(
                controlState.crashJavaSW(config.enableJavaCrash)
            )
            .setEnableNativeCrash(
                controlState.crashNativeSW(config.enableNativeCrash)
            )
            .setEnableAnr(
                controlState.anrSW(config.enableAnr)
            )

        MTCrashInternal.preInit(baseCtx, config)
    }
}
