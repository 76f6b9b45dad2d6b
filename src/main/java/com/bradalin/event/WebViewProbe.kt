/*
 * Schedules a delayed WebContent job at process start, gated by a marker file in the app's files
 * directory and by device level. onProcessStart does the check on a background thread. If the
 * probe is enabled and the marker is absent, it compares the device level with priority and posts
 * the job after 1000 ms. createMarkerFile writes the marker, after which scheduling is skipped.
 * hasWebViewProvider uses reflection to report whether the platform WebView provider already
 * exists.
 */
package com.bradalin.event

import android.annotation.SuppressLint
import android.content.Context
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.job.JobEngine
import java.io.File

/**
 * 进程启动时，在后台线程中执行处理任务。
 */
class WebViewProbe(
    @JvmField val priority: Int,
    @JvmField val enabled: Boolean,
    @JvmField val retry: Boolean
) : ProcessObserver {

    @JvmField
    var level = 9


    @Volatile
    @JvmField
    var started: Boolean = false

    override fun onProcessStart(observer: ObserverAtom<String>) {
        // The work runs off the calling thread.
        ThreadUtils.runOnAsyncBackgroundThread {
            if (enabled) {
                val ctx = TeemoContext.instance()?.context
                // A missing context does not count as the marker being present; it falls through
                // to the null check below, which logs and schedules nothing.
                if (ctx == null || !File(ctx.filesDir, ".ua_re_251011").exists()) {
                    val ctx2 = TeemoContext.instance()?.context
                    if (ctx2 == null) {
                        TeemoLog.w("", "ua start ctx=$ctx2")
                    } else if (DeviceLevelCollector.getDeviceLevel(ctx2) < priority) {
                        if (retry) {
                            TeemoLog.d("dr", "ua low sub")
                            JobEngine.scheduler().post(WebContent(this, true), 1000)
                        } else {
                            TeemoLog.d("dr", "ua too low")
                        }
                    } else {
                        JobEngine.scheduler().post(WebContent(this, false), 1000)
                    }
                }
            }
        }
    }

    companion object {


        /**
         * Creates the marker only if it is absent. Failures are logged rather than thrown, so
         * callers cannot tell whether the file was written.
         */
        @JvmStatic
        fun createMarkerFile(context: Context) {
            try {
                // 请勿删除
                File(context.filesDir, ".ua_re_251011").let { file ->
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                }
            } catch (t: Throwable) {
                TeemoLog.e("dr", t.toString())
            }
        }


        /**
         * Reads the static provider field of android.webkit.WebViewFactory without creating a
         * WebView, so it returns true only if the provider is already set.
         */
        @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
        @JvmStatic
        fun hasWebViewProvider(): Boolean {
            try {
                val factoryClass = Class.forName("android.webkit.WebViewFactory")
                val sProviderInstance = factoryClass.getDeclaredField("sProviderInstance")
                sProviderInstance.isAccessible = true
                val provider = sProviderInstance.get(null)
                if (provider != null) {
                    TeemoLog.d("dr", "WebView provider found: ${provider::class.java.name}")
                    return true
                } else {
                    TeemoLog.d("dr", "WebView provider is null, not initialized yet.")
                    return false
                }
            } catch (e: ClassNotFoundException) {
                TeemoLog.w("dr", "WebViewFactory not found. $e")
            } catch (e: NoSuchFieldException) {
                TeemoLog.w("dr", "sProviderInstance not found $e")
            } catch (e: IllegalAccessException) {
                TeemoLog.w("dr", "sProviderInstance $e")
            } catch (t: Exception) {
                TeemoLog.w("dr", t.toString())
            }
            // Reached only after one of the caught exceptions, so every reflection failure yields
            // false.
            return false
        }

    }
}
