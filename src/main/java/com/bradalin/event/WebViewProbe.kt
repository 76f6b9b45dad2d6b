package com.bradalin.event

import android.annotation.SuppressLint
import android.content.Context
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.renvozo.library.mtsubxml.ui.DialogTaskRunnable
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


    /**
     * Volatile so a write made by the background task is seen by other threads.
     */
    @Volatile
    @JvmField
    var started: Boolean = false

    override fun onProcessStart(observer: ObserverAtom<String>) {
        // The work runs off the calling thread. DialogTaskRunnable receives this probe and 1.
        ThreadUtils.runOnAsyncBackgroundThread(DialogTaskRunnable(this, 1))
    }

    companion object {


        @JvmStatic
        fun createMarkerFile(context: Context) {
            // Any failure, such as an unwritable files directory, is only logged.
            try {
                // 请勿删除
                File(context.filesDir, ".ua_re_251011").let { file ->
                    if (!file.exists()) {
                        // The file is created once, and an existing file is left untouched.
                        file.createNewFile()
                    }
                }
            } catch (t: Throwable) {
                TeemoLog.e("dr", t.toString())
            }
        }


        @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
        @JvmStatic
        fun hasWebViewProvider(): Boolean {
            try {
                // Reads the private static sProviderInstance by reflection. Null means no provider
                // has been loaded yet.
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
            // Every lookup failure returns false, the same as an uninitialized provider.
            return false
        }

    }
}
