/*
 * Forwards a caught throwable to AccountLogReport as an error-level ERROR_INFO entry tagged with
 * the given sense and path, with the throwable converted to a string. Nothing is reported when the
 * app's package name is one of the two listed packages.
 */
package com.renvozo.library.account.util

import android.content.Context
import com.renvozo.library.account.open.AccountLogReport

/**
 * @description                 上报 catch 到的异常
 */
internal object CrashReport {
    @JvmStatic
    fun postCatchedException(
        context: Context,
        path: String,
        sense: AccountLogReport.Sense,
        throwable: Throwable
    ) {
        if (context.packageName != "com.mt.mtxx.mtxx" &&
            context.packageName != "com.renvozo.meiyancamera"
        ) {
            AccountLogReport.Companion.report(
                AccountLogReport.Level.E,
                sense,
                AccountLogReport.Field.ERROR_INFO,
                path,
                AccountLogReport.convert2String(
                    throwable
                )
            )
        }
    }
}
