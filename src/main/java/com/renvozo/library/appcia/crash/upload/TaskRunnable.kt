/*
 * Background task that does one of three jobs picked by its type code, casting ctx and param to
 * what that job needs. The crash job runs MtUploadService's collect and upload and then wakes the
 * thread blocked in onCrash. The other jobs either evaluate a user-agent string through
 * BaseCommandScript or reply to a Messenger with the default WebView user agent.
 */
package com.renvozo.library.appcia.crash.upload

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.webkit.WebSettings
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.webview.mtscript.BaseCommandScript
import com.bradalin.sub.SERService

/**
 * @description 用于upload的线程池任务
 */
class TaskRunnable constructor(private val type: Int, private val ctx: Any, val param: Any?) :
    Runnable {

    companion object {
        /**崩溃采集并上报*/
        const val CRASH_COLLECT_AND_UPLOAD = 0

        const val USER_AGENT_SET = 1

        /**获取ua*/
        const val USER_AGENT_GET = 2
    }

    override fun run() {
        // Any type other than 0 or 1, including USER_AGENT_GET, takes the else branch.
        when (type) {
            CRASH_COLLECT_AND_UPLOAD -> {
                val service = ctx as MtUploadService
                val map = param as MutableMap<String, String>?
                service.collectCrash(map)
                service.upload()
                // notifyAll runs even when collectCrash rejected the map or upload found nothing,
                // so the waiter in onCrash is released on every normal return.
                try {
                    synchronized(service.mLock) {
                        service.mLock.notifyAll()
                    }
                } catch (t: Throwable) {
                    AppCIALog.e1("MtCrashCollector", t.toString())
                }
            }
            USER_AGENT_SET -> {
                val ua = param as String
                BaseCommandScript.evaluateOnView(ctx as BaseCommandScript, ua)
            }
            else -> {
                // Replies with SERService.MSG_REQUESTS, putting the user agent under "resp" or the
                // error text under "err".
                val svc = ctx as SERService.ServiceHandler
                val msg = param as Messenger
                val s = svc.serviceRef.get()
                try {
                    // A null service is thrown into the catch below, so the reply carries "err"
                    // instead of "resp".
                    if (s == null) {
                        throw NullPointerException("s ctx is null")
                    }
                    val ua = WebSettings.getDefaultUserAgent(s)
                    msg.send(Message.obtain(null, SERService.MSG_REQUESTS).apply {
                        data = Bundle().apply {
                            putString("resp", ua)
                        }
                    })
                } catch (t: Throwable) {
                    msg.send(Message.obtain(null, SERService.MSG_REQUESTS).apply {
                        data = Bundle().apply {
                            putString("err", t.toString())
                        }
                    })
                }
            }
        }
    }
}
