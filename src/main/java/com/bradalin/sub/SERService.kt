/*
 * Bound service that answers request messages. A client binds, receives the Messenger's binder and
 * sends MSG_REQUEST with a replyTo Messenger. The main-thread handler passes the work to a
 * background thread, which replies with an empty MSG_REQUESTS message.
 */
package com.bradalin.sub

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.renvozo.library.analytics.base.utils.ThreadUtils
import java.lang.ref.WeakReference

/**
 * 声明 Service
 */
class SERService : Service() {
    // 在主线程接收请求消息
    class ServiceHandler(service: SERService) : Handler(Looper.getMainLooper()) {

        /**
         * Weak so a queued background task does not keep a destroyed service alive; once the
         * reference is cleared, the task returns without replying.
         */
        val serviceRef: WeakReference<SERService> = WeakReference(service)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_REQUEST -> {
                    // A request that has no replyTo throws here, on the main thread.
                    val request: Messenger = msg.replyTo!!
                    ThreadUtils.runOnAsyncBackgroundThread {
                        val service = serviceRef.get() ?: return@runOnAsyncBackgroundThread
                        service.onExecuteRequester(request)
                    }
                    return
                }
            }
            super.handleMessage(msg)
        }
    }

    /// region Service
    lateinit var messenger: Messenger

    override fun onCreate() {
        super.onCreate()
        // lateinit is enough because onBind runs only after onCreate in the service lifecycle.
        messenger = Messenger(ServiceHandler(this))
    }

    override fun onBind(intent: Intent): IBinder = messenger.binder
    /// endregion

    // ------------------ 私有 逻辑 START ------------------

    private fun onExecuteRequester(request: Messenger) {

        // 回复请求方
        val reply = Message.obtain(null, MSG_REQUESTS)
        request.send(reply)
    }

    companion object {
        const val MSG_REQUEST = 0x01
        const val MSG_REQUESTS = 0x02
        /**
         * 默认的空标记值
         */
        const val FLAG_NONE = 0
    }
}
