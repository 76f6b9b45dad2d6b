/*
 * Decides once per process whether Huawei sign-in can be offered and caches the answer. A
 * caller-supplied condition is asked first; otherwise it checks for either of two Huawei account
 * SDK classes.
 */
package com.renvozo.library.account.platform

import com.renvozo.library.account.util.AccountSdkLog

/**
 * 华为账号接入
 */
object HuaWeiAccount {
    const val PLATFORM_NAME = "huawei"

    @JvmField
    val CODE = 0b1101111

    @JvmStatic
    var supportCondition: HuaweiSupportCondition? = null

    /**
     * Cached answer: -1 means undecided, 1 supported, 0 not supported. Once it is 0 or 1 it is
     * never recomputed, so a supportCondition set afterwards has no effect.
     */
    private var supportState = -1

    @JvmStatic
    fun isSupport(): Boolean {
        if (supportState != -1) return supportState == 1

        try {
            // If the condition throws, supportState stays -1 and the class probes below decide. If
            // the condition answers false, the probes are skipped.
            supportCondition?.let {
                supportState = if (it.isSupport()) 1 else 0
                AccountSdkLog.w("support huawei $supportState")
            }
        } catch (e: Throwable) {
        }

        try {
            if (supportState == -1) {
                Class.forName("com.huawei.hms.support.api.hwid.SignInHuaweiId")
                supportState = 1
                AccountSdkLog.w("Yes, support huawei")
            }
        } catch (e: Throwable) {
        }

        try {
            if (supportState == -1) {
                Class.forName("com.huawei.hms.support.hwid.result.AuthHuaweiId")
                supportState = 1
                AccountSdkLog.w("Yes, support huawei")
            }
        } catch (e: Throwable) {
            // Only the second probe failing settles on 0. A first probe that fails just falls
            // through to the second one.
            supportState = 0
        }

        return supportState == 1
    }
}
