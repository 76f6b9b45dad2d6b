package com.renvozo.library.appcia.crash.core

import android.util.Log
import androidx.fragment.app.strictmode.Violation
import web.bridge.BelrovioBridge
import com.renvozo.belrovio.foundation.routing.RouteResult
import com.renvozo.belrovio.foundation.web.WebHostRegistry
import logging.PugLogger

/**
 * 按 [kind] 执行不同的任务
 */
class MultiTaskRunnable(
    @JvmField val kind: Int,
    @JvmField val data: Any?,
    @JvmField val extra: Any?
) : Runnable {

    /**
     * kind decides both the task and the required types of data and extra: 2 opens a route, and
     * anything else rethrows a strict-mode violation. Wrong types throw ClassCastException. (The
     * crash post and the red-envelope dialog's fly-away that R8 merged in here are built nowhere.)
     */
    override fun run() {
        when (kind) {
            2 -> {
                val safeData = data as BelrovioBridge
                val safeExtra = extra as RouteResult.RouteSuccess
                // Without a host, no route is opened. An error with code 5000 is sent back
                // instead.
                val host = WebHostRegistry.getHost(safeData.webView)
                if (host == null) {
                    PugLogger.error(
                        "BelrovioBridge",
                        "[openNativePage] 当前 WebView 宿主不可用",
                        null
                    )
                    safeData.callback(5000, "客户端页面打开失败", emptyMap())
                    return
                }
                // runCatching turns any exception from openRoute into the same code 5000 reply.
                // Whether the route opened goes to resolveCallback.
                runCatching {
                    host.openRoute(safeExtra.route) { opened ->
                        safeData.resolveCallback(
                            safeData.activity,
                            opened
                        )
                    }
                }.exceptionOrNull()?.let { throwable ->
                    PugLogger.error(
                        "BelrovioBridge",
                        "[openNativePage] WebView 宿主执行失败",
                        throwable
                    )
                    safeData.callback(5000, "客户端页面打开失败", emptyMap())
                    return
                }
            }
            else -> {
                val categoryName = data as String
                val violation = extra as Violation
                Log.e(
                    "FragmentStrictMode",
                    "Policy violation with PENALTY_DEATH in $categoryName",
                    violation
                )
                // Logged first so the category reaches logcat. Rethrowing then lets the
                // PENALTY_DEATH policy end the process.
                throw violation
            }
        }
    }
}
