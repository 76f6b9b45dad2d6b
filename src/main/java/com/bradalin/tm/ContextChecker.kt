/*
 * Finds the package that installed the app and caches the answer for the process. installerPackage
 * computes it once under a lock, through query, which turns any thrown error into a logged null,
 * and resolve, which reads the install source from the PackageManager.
 */
package com.bradalin.tm

import android.content.Context
import android.os.Build
import com.renvozo.library.analytics.sdk.utils.TeemoLog

object ContextChecker {
    @Volatile
    private var cachedInstaller: String? = null

    @Volatile
    private var cacheReady: Boolean = false

    fun installerPackage(context: Context?): String? {
        // Double-checked: the volatile flag is written after the value, so a reader that sees it
        // true also sees the cached installer. A null result is cached too, so later calls never
        // retry, even with a valid context.
        if (cacheReady) return cachedInstaller
        synchronized(this) {
            if (cacheReady) return cachedInstaller
            // query returns a lambda, invoked at once by the trailing () with this context as
            // receiver.
            val installer = context.query { resolve(this) }()
            cachedInstaller = installer
            cacheReady = true
            return installer
        }
    }

    /**
     * 获取安装来源包名
     *
     * 解析优先级：
     * 1. `installingPackageName`
     * 2. `initiatingPackageName`
     * 3. `originatingPackageName`
     */
    private fun resolve(context: Context?): String? {
        if (context == null) {
            return null
        }
        val pm = context.packageManager
        val packageName = context.packageName
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val source = pm.getInstallSourceInfo(packageName)
            TeemoLog.d("",
                "" + source.installingPackageName + " ini=" + source.initiatingPackageName +
                        "" + source.originatingPackageName
            )
            source.installingPackageName ?: source.initiatingPackageName
            ?: source.originatingPackageName
        } else {
            // Below API 30 only this single installer name is available.
            pm.getInstallerPackageName(packageName)
        }
    }

    /**
     * 包装取值过程，出现异常时记录日志并返回 null
     */
    private fun Context?.query(block: Context?.() -> String?): () -> String? {
        return {
            try {
                block()
            } catch (t: Throwable) {
                TeemoLog.d("", "" + t)
                null
            }
        }
    }
}
