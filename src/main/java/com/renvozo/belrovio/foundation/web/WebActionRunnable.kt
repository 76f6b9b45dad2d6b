/*
 * Runs one deferred action chosen by kind. Kind 0 asks the web host registered for a
 * WebViewCallbacks' view to open a URL. Any other kind compares a new list of CcBean entries with
 * the copy saved in a file, reports each changed open flag, and then overwrites the file. target,
 * payload and extra are cast to different types in each branch, so the caller must pass the set
 * that matches the kind. In these files only kind 0 is posted, from
 * WebViewCallbacks.onOpenWebViewActivity onto the view's queue.
 */
package com.renvozo.belrovio.foundation.web

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.belrovio.R
import com.renvozo.webview.mtscript.WebViewOptions
import com.qq.gdt.action.ChannelType
import logging.PugLogger
import state.Logger
import state.Session
import app.ssc.CcBean
import app.toast.ToastHelper
import analytics2.SscEventTracker
import java.io.File
import java.net.URI
import java.net.URISyntaxException

class WebActionRunnable(
    val target: Any?,
    val kind: Int,
    val payload: Any?,
    val extra: Any?,
) : Runnable {
    /**
     * kind 为 0 时交给宿主打开新 WebView，否则比对并保存渠道配置。
     */
    override fun run() {
        when (kind) {
            0 -> {
                val callbacks = target as WebViewCallbacks
                val webUrl = payload as String
                val options = extra as WebViewOptions?
                val handled = runCatching {
                    WebHostRegistry.getHost(callbacks.webView)
                        ?.shouldOverrideUrl(
                            webUrl,
                            if (options!!.hideHeader) {
                                WebDisplayMode.FULLSCREEN
                            } else {
                                WebDisplayMode.WITH_STATUS_BAR
                            },
                            "",
                        )
                        ?: false
                }.getOrElse { error ->
                    val host = try {
                        URI(webUrl).host ?: ""
                    } catch (e: URISyntaxException) {
                        ""
                    }
                    PugLogger.error(
                        "BelrovioWebProtocols",
                        "[link] 打开新 WebView 失败 host=$host",
                        error,
                    )
                    false
                }
                // Not handled covers both a refusal and a failure, so after a failure the error
                // log is followed by this warning and the toast as well.
                if (!handled) {
                    val host = try {
                        URI(webUrl).host ?: ""
                    } catch (e: URISyntaxException) {
                        ""
                    }
                    PugLogger.warn("BelrovioWebProtocols", "[link] WebView 宿主未接受页面 host=$host")
                    ToastHelper.show(R.string.web_link_open_failed)
                }
            }

            else -> {
                val iAnalyticsBase = target as Session
                val context = payload as Application
                val ccBeans = extra as List<CcBean>
                // The read here and the write at the end use the same file name in the app files
                // directory and the same size argument.
                val localCcBeans = GsonHelper.toList(
                    IoUtil.mmapGetFileString(
                        File(context.applicationContext.filesDir, "mtdt_cc_1744361979"), 51200
                    ), CcBean::class.java
                )
                // 与本地保存的配置按 type 比对，开关变化时重新上报
                for (newCcBean in ccBeans) {
                    // Only the first saved entry with the same type is compared, and break ends
                    // the inner loop whether or not its flag changed. New entries with no saved
                    // counterpart are never reported. Example: saved [A open] and new [A closed, B
                    // open] report only A, and the file then holds both A and B.
                    for (oldCcBean in localCcBeans) {
                        if (TextUtils.equals(newCcBean.type, oldCcBean.type)) {
                            if (newCcBean.open != oldCcBean.open) {
                                // The builder only gathers failure or skip text, so a successful
                                // report leaves it empty.
                                val errorMsg = StringBuilder().apply {
                                    when (newCcBean.type) {
                                        "jrtt" -> {
                                            kotlin.runCatching {
                                                SscEventTracker.reportStatus(
                                                    newCcBean.open,
                                                    newCcBean.type
                                                )
                                            }.onFailure {
                                                append(it.toString()).append(" ").append("not")
                                                    .append(" s ").append(newCcBean.type)
                                            }
                                        }

                                        "gdt" -> {
                                            // For this type the report runs only when the session
                                            // queue's initializer is enabled; otherwise the
                                            // message records the disabled flag.
                                            with(iAnalyticsBase.queue.gdtInitializer) {
                                                if (enabled) {
                                                    kotlin.runCatching {
                                                        val channelType = ChannelType.CHANNEL_UNKNOWN
                                                        SscEventTracker.reportStatus(
                                                            newCcBean.open,
                                                            newCcBean.type
                                                        )
                                                    }.onFailure {
                                                        append(it.toString()).append(" nc ")
                                                            .append(newCcBean.type)
                                                    }
                                                } else {
                                                    append("gdt nc $enabled")
                                                }
                                            }
                                        }

                                        else -> {
                                            // Types other than the two handled ones are not
                                            // reported, only noted in the message.
                                            append("e not s ").append(newCcBean.type)
                                        }
                                    }
                                }.toString()
                                // The message is printed only when it is non-empty and Logger's
                                // minimum level allows debug output.
                                if (errorMsg.isNotEmpty() && Logger.minLevel <= Log.DEBUG) {
                                    Log.println(Log.DEBUG, "MTDT", errorMsg)
                                }
                            }
                            break
                        }
                    }
                }
                // The whole new list replaces the saved one, so unmatched new entries are kept and
                // saved entries missing from the new list are dropped. The write happens while
                // holding the session's lock.
                synchronized(iAnalyticsBase.lock) {
                    IoUtil.mmapSetFileString(
                        File(context.applicationContext.filesDir, "mtdt_cc_1744361979"),
                        GsonHelper.toString(ccBeans),
                        51200
                    )
                }
            }
        }
    }
}
