/*
 * Fetches cloud control settings at most once per interval and stores them. Process start and the
 * app becoming visible call requestCloudControl, which checks GDPR, a running request, network
 * permission and the time since the last success before starting a CloudControlThread. The thread
 * posts a Base64 JSON body, Base64-decodes the reply, XORs it with the app password and parses it
 * as JSON. It then stores the result re-encoded in Base64, notifies the cloud control center and
 * records the request time. requesterThread is the shared busy marker, set when the thread is
 * constructed and cleared before each return in run.
 */
package com.bradalin.tm

import android.util.Base64
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.HexUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.utils.TeemoInternalTrackUtils
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import org.json.JSONObject
import java.nio.charset.StandardCharsets

/**
 * 云控配置拉取
 */
class MessageCenterViewModel : ProcessObserver, AppVisibilityObserver {

    /**
     * Non-null while a request thread exists; requestCloudControl returns early whenever it is
     * set.
     */
    private var requesterThread: CloudControlThread? = null

    inner class CloudControlThread : Thread() {
        init {
            // Set during construction, before start, so any later requestCloudControl sees the
            // request as busy.
            requesterThread = this
            name = "Teemo-CloudControlRequester"
            priority = Thread.NORM_PRIORITY
        }

        override fun run() {
            // Without a context the thread clears the busy marker and exits without sending
            // anything.
            val context = TeemoContext.instance() ?: run {
                requesterThread = null
                return
            }
            val cloudControlUrl = context.cloudControlUrl
            val requestBody: ByteArray
            val charsetUtf8 = StandardCharsets.UTF_8
            try {
                // 请求体为 Base64 编码的 JSON
                val wrapper = JsonUtil.with(JSONObject())
                wrapper.put("app_key", context.appKey)
                wrapper.put("app_version", AppUtil.getVersionName(context.context))
                wrapper.put("", context.encryptVersion.toInt())
                val json = wrapper.get()
                val request = json.toString().toByteArray(charsetUtf8)
                // Base64.DEFAULT wraps lines, so the body carries newlines every 76 characters
                // plus a trailing one.
                requestBody = Base64.encode(request, Base64.DEFAULT)
            } catch (e: Throwable) {
                TeemoLog.e("CloudControlRequester", "cloud", e)
                requesterThread = null
                return
            }
            // The same test flag chooses both this client and the request interval.
            val httpClient = NetworkFactory.createClient(context.isTestEnvironment)
            val response = httpClient.post(cloudControlUrl, requestBody)
            // A null or empty body ends the request without storing anything or updating the
            // request time, so the next trigger can retry at once.
            if (response.body == null || response.body.isEmpty()) {
                requesterThread = null
                return
            }
            val jsonObject: JSONObject
            try {
                val responseBody = Base64.decode(response.body, Base64.DEFAULT)
                val processedBody =
                    HexUtil.xorWithKey(responseBody, context.appPassword)
                val jsonString = String(processedBody, charsetUtf8)
                TeemoLog.d(
                    "CloudControlRequester",
                    "HttpCode:[%s] Body:%s", response.httpCode, jsonString
                )
                jsonObject = JSONObject(jsonString)
            } catch (e: Throwable) {
                TeemoLog.e("CloudControlRequester", "", e)
                requesterThread = null
                return
            }
            // The stored copy is the parsed JSON re-encoded as Base64, not the raw response, so
            // only a response that parsed is saved.
            val base64Body = Base64.encodeToString(
                jsonObject.toString().toByteArray(),
                Base64.DEFAULT
            )
            context.storageManager.put(Persistence.CLOUD_CONTROL, base64Body)
            val cloudControlCenter = context.cloudControlCenter
            if (cloudControlCenter != null) {
                cloudControlCenter.notifyDataChange()
                GidServer.setDebugEvent(cloudControlCenter.allDebugEvent)
            }

//           Prefs.上一次请求的时间
            val requestTime = System.currentTimeMillis()
            // The time is written only on this success path, so failed attempts keep the interval
            // open.
            TeemoContext.instance().storageManager.privatizedPrefs
                .edit()
                .putLong("CloudLastRequestTime", requestTime)
                .apply()
            TeemoLog.d("CloudControlRequester", "Refresh cloud control success.")
            // Cleared last, after the prefs write, so no new request starts until this one has
            // finished.
            requesterThread = null
        }
    }

    /**
     * 开始拉取云控配置
     */
    fun requestCloudControl() {
        // Skip in GDPR or while a request is running
        if (TeemoContext.instance().isInGDPR || requesterThread != null) {
            return
        }
        val context = TeemoContext.instance()
        if (!AndPermissionClient.allowRequestWithMainNetwork(
                context,
                "CloudControlRequester"
            )
        ) {
            return
        }
        val lastRequestTime = context.storageManager.privatizedPrefs
            .getLong("CloudLastRequestTime", 0L)
        // Example in production: 10 hours since the last success gives 36,000,000 ms, below
        // 43,200,000, so the method returns; after 13 hours it requests. With no stored time the
        // default 0 makes offset the current epoch time, so a first request passes this check.
        val offset = System.currentTimeMillis() - lastRequestTime
        // 测试环境 5 分钟，正式环境 12 小时
        val requestDeadline = if (context.isTestEnvironment) {
            300000L
        } else {
            43200000L
        }
        if (offset < requestDeadline) {
            return
        }

        // Request on first usage and again once the interval has passed
        TeemoLog.d(
            "CloudControlRequester",
            "Request with timeout:[%s, %s]", offset, requestDeadline
        )
        CloudControlThread().start()
    }

    /**
     * 应用进入前台和后台
     */

    override fun onAppInvisible() {
    }

    /**
     * Each time the app becomes visible a request is attempted; the checks in requestCloudControl
     * decide whether one is sent.
     */
    override fun onAppVisible() {
        requestCloudControl()
    }

    /**
     * 进程创建
     */
    override fun onProcessStart(param: ObserverAtom<String>) {
        if (!TeemoInternalTrackUtils.checkNotNullAndStatics(
                "CloudControlRequester",
                "onProcessStart"
            )
        ) return
        requestCloudControl()
    }
}
