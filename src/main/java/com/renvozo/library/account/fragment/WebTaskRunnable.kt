/*
 * Runs one of two jobs chosen by kind, casting its three untyped fields to what that job needs.
 * Kind 0 hands off to AbstractAccountSdkWebViewFragment.performFileDownload. Any other kind opens
 * the route of a RouteSuccess through a WebHost and answers the page through the bridge callback.
 * The reply is code 200 with an opened flag once openRoute reports back, or code 5000 with a
 * localised message if openRoute throws.
 */
package com.renvozo.library.account.fragment

import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.routing.RouteResult
import com.renvozo.belrovio.foundation.web.WebHost
import com.renvozo.webview.listener.CommandScriptListener
import java.io.File
import logging.PugLogger
import web.bridge.BelrovioBridge

class WebTaskRunnable(
    val owner: Any?,
    val kind: Int,
    val argument: Any?,
    val extra: Any?,
) : Runnable {
    /**
     * Kind 0 expects a File, a String and a PhotoShareListener. Any other kind expects a
     * BelrovioBridge, a WebHost and a RouteSuccess. Mismatched types throw ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                AbstractAccountSdkWebViewFragment.performFileDownload(
                    owner as File,
                    argument as String,
                    extra as CommandScriptListener.PhotoShareListener,
                )
            }

            else -> {
                val callback = owner as BelrovioBridge
                val host = argument as WebHost
                val target = extra as RouteResult.RouteSuccess
                // Exceptions thrown during openRoute are turned into the failure reply below
                // instead of escaping run.
                runCatching {
                    host.openRoute(target.route) { opened ->
                        host.onReleased()
                        // The page learns whether the publish page opened.
                        val enter: PublishEnterData = mapOf("opened" to opened)
                        callback.callback(code = 200, message = "ok", data = enter)
                    }
                }.onFailure { e ->
                    host.onReleased()
                    PugLogger.error(
                        "BelrovioBridge",
                        "[openPublish] WebView 宿主执行失败",
                        e,
                    )
                    callback.callback(
                        code = 5000,
                        message = callback.activity.getString(R.string.creation_publish_open_failed),
                        data = emptyMap<String, Any>(),
                    )
                }
            }
        }
    }
}
