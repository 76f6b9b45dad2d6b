/*
 * Client-side callback for the service's reply. For a MSG_REQUESTS reply, the "resp" string (empty
 * when absent) is posted as a CanvasLayout job. Every message, of any kind, clears probe.started
 * and is reported as handled.
 */
package com.bradalin.tm

import android.content.Context
import android.os.Handler
import android.os.Message
import com.bradalin.event.CanvasLayout
import com.bradalin.event.WebViewProbe
import com.bradalin.sub.SERService
import com.renvozo.library.analytics.sdk.job.JobEngine

/**
 * 处理服务回复的消息
 */
class Blueprint(
    private val probe: WebViewProbe,
    private val caramel: Context
) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {

        // MSG_REQUESTS 为携带 "resp" 结果的回复
        if (msg.what == SERService.MSG_REQUESTS) {
            val data = msg.data.getString("resp", "")
            JobEngine.scheduler().post(CanvasLayout(data, msg,probe,caramel))
        }
        probe.started = false
        return true
    }

}
