package com.renvozo.library.analytics.core.provider

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import com.renvozo.fdverify.core.Vt
import com.renvozo.library.analytics.R
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.crypto.cipher.AesCipher
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.HexUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.StringUtil
import com.renvozo.library.analytics.base.utils.SystemUtils
import com.renvozo.library.analytics.base.utils.ThreadUtils
import com.renvozo.library.analytics.sdk.collection.TEventInfoBuilderWrapper
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.bradalin.setup.TeemoConfigFactory
import com.bradalin.event.FingerprintProvider
import app.config.urls.AnalyticsUrlConfig
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.StandardCharsets
import java.util.Random
import java.util.UUID
import org.json.JSONObject

class LaunchCollector : LaunchRecorder {
    private var lastStartTime: Long = -1L

    companion object {
        private var enabled = false

        private var isGidReady = false

        private var cachedSwitch: Boolean? = null

        private val defaultTypes = arrayOf("1", "1", "command", "love", "spring")
        private val alternateTypes = arrayOf("0", "0", "hot", "", "hot")

        private var dpChannel: String? = null

        fun isEnabled(): Boolean = enabled

        private fun collectStartupInfo(context: Context) {
            val uData: AnalyticsUrlConfig? = try {
                TeemoConfigFactory().create()
            } catch (t: Throwable) {
                TeemoLog.e("LaunchCollector", t.toString())
                null
            }

            if (uData == null) {
                return
            }

            val bunUrls = uData.bunUrls
            val typeIndex = if (isEnabled()) {
                0
            } else {
                Random().nextInt(bunUrls.size - 1) + 1
            }

            val json = JsonUtil.with(JSONObject()).apply {
                put("", Teemo.getGid())
                if (TeemoContext.getProcessInitElapsedRealtime() > TeemoContext.sPreInitRealtime) {
                    put("android_id", DeviceUtil.IdentifyUtil.getAndroidId(context, null))
                }

                val contextDir = context.getDir(Constants.Lazy.getContextDir(isEnabled()), Context.MODE_PRIVATE)
                val stfl: String = Constants.uData.stfl + ""
                val file = File(contextDir, stfl)
                if (!file.exists()) {
                    val parent = file.parentFile
                    if (!parent.exists() && !parent.mkdirs()) {
                        BaseLog.e(
                            "",
                            parent.absolutePath
                        )
                    }
                    try {
                        if (!file.createNewFile()) {
                            BaseLog.e(
                                "",
                                "Failed createNewFile:" + file.absolutePath
                            )
                        }
                    } catch (e: IOException) {
                        BaseLog.e(
                            "",
                            "Failed createNewFile io error:%s %s", file.absolutePath, e.message
                        )
                    }
                }
                val sb = StringBuilder(32)
                for (i in 0 until 2) {
                    sb.append("JsonStorage")
                }
                sb.append("JsonStorag")

                val jsonObject = try {
                    val reader: Reader = InputStreamReader(FileInputStream(file), StandardCharsets.UTF_8)
                    val content: String? = try {
                        val buffer = CharArray(1024)
                        val text = StringBuilder(1024)
                        while (true) {
                            val read = reader.read(buffer)
                            if (read == -1) {
                                break
                            }
                            text.append(buffer, 0, read)
                        }
                        text.toString()
                    } finally {
                        IoUtil.close(reader)
                    }
                    if (content != null) {
                        // 以'{'开头为明文JSON，否则为Base64编码的AES密文
                        if (content.startsWith("{")) {
                            JSONObject(content)
                        } else {
                            val decrypted = AesCipher.decrypt(sb.toString(), Base64.decode(content, Base64.DEFAULT))
                            JSONObject(String(decrypted ?: ByteArray(0), StandardCharsets.UTF_8))
                        }
                    } else {
                        JSONObject()
                    }
                } catch (e: Throwable) {
                    JSONObject()
                }
                val jsonWrapper = JsonUtil.with(jsonObject)
                var gUuid = jsonWrapper.getString("D_G_UUID", "")
                if (gUuid.isEmpty()) {
                    gUuid = UUID.randomUUID().toString()
                }
                put("g_uuid", gUuid)
                put("pkg_name", context.packageName)
            }

            val type: String = try {
                if (isNetworkSwitchOn()) {
                    alternateTypes[typeIndex]
                } else {
                    defaultTypes[typeIndex]
                }
            } catch (ignore: Throwable) {
                defaultTypes[typeIndex]
            }
            val bunUrl = bunUrls[typeIndex]
            val builder = "&type=$type"
            postEncryptedJson(context, isEnabled(), uData, bunUrl, builder, json)
        }

        private fun postEncryptedJson(
            context: Context?,
            isAppFirst: Boolean,
            uData: AnalyticsUrlConfig,
            url: String,
            paramsExtra: String,
            bodyJsonRow: JsonUtil.JsonIgnoreErrorWrapper
        ) {
            val fpw: String = if (isAppFirst) {
                uData.tFpw
            } else {
                uData.fpw
            }
            val fpk = if (isAppFirst) {
                uData.tFak
            } else {
                uData.fak
            }

            val encryptedData = Base64.encode(
                HexUtil.xorWithKey(
                    bodyJsonRow.get().toString()
                        .toByteArray(StandardCharsets.UTF_8), fpw
                ), 0
            )
            val response = NetworkFactory.createClient(isAppFirst)
                .post("${url}?app_key=${fpk}$paramsExtra", encryptedData)
            if (response.body != null && response.body.size != 0) {
                TeemoLog.d("LaunchCollector", response.toString())
            } else {
                TeemoLog.d("LaunchCollector", response.toString())
            }
        }

        /**
         * 异步发送启动采集
         */
        private fun startAsyncReport(context: Context) {
            val teemoContext = TeemoContext.instance()
            if (teemoContext != null && teemoContext.isInitialized) {
                TeemoLog.d("LaunchCollector", "not n r")
            } else {
                TeemoLog.d("LaunchCollector", "")
                ThreadUtils.runOnAsyncBackgroundThread { collectStartupInfo(context) }
            }
        }

        fun setDpChannel(param: String?) {
            dpChannel = param
        }

        private fun isNetworkSwitchOn(): Boolean {
            var switch = cachedSwitch
            if (switch == null) {
                synchronized(this) {
                    switch = cachedSwitch
                    if (switch == null) {
                        switch = Vt.verifyFileDescriptors()
                        cachedSwitch = switch
                    }
                }
            }
            return switch!!.equals(true)
        }

        private fun collectAndPostGid(isEnabled: Boolean, context: Context) {
            val uData: AnalyticsUrlConfig? = try {
                Constants.uData
            } catch (t: Throwable) {
                TeemoLog.e("LaunchCollector", t.toString())
                null
            }

            if (uData == null) {
                return
            }

            val teemoContext = TeemoContext.instance()
            if (teemoContext == null) {
                TeemoLog.e("LaunchCollector", teemoContext.toString())
                return
            }

            val imgExtUrls = uData.imgExtUrls
            val feedbackUrl: String = if (isEnabled) {
                imgExtUrls[0]
            } else {
                val index = Random().nextInt(imgExtUrls.size - 1) + 1
                imgExtUrls[index]
            }

            val json = JsonUtil.with(JSONObject()).apply {
                val blockingGid = Teemo.getGidSync(1500)
                isGidReady = !(blockingGid.isEmpty())

                put("app_key", TeemoContext.instance().getAppKey())
                put("", blockingGid)
                put("g_uuid", Teemo.getGuuid())
                put("app_version", AppUtil.getVersionName(context))
                put("sdk_version", Teemo.getVersionName())
                put("timestamp", System.currentTimeMillis())

                try {
                    val params = JSONObject()
                    params.put("version", AppUtil.getVersionName(context))
                    params.put("type",
                               if (isNetworkSwitchOn()) {
                                   "0"
                               } else {
                                   "1"
                               })
                    put("params", params)
                } catch (think: Throwable) {
                    TeemoLog.d("LaunchCollector", think.javaClass.name)
                    val params = JSONObject()
                    params.put("type", "1")
                    put("params", params)
                }
            }

            postEncryptedJson(context, isEnabled, uData, feedbackUrl, "", json)
        }

        fun reportGid(context: Context, isAppFirst: Boolean, checkGid: Boolean = false) {
            if (checkGid && !isGidReady) {
                return
            }

            val teemoContext = TeemoContext.instance()
            if (teemoContext == null) {
                TeemoLog.d("LaunchCollector", teemoContext.toString())
                return
            }

            val c_gid = teemoContext.isPrivacyControlOn(PrivacyControl.C_GID)
            if (!c_gid) {
                TeemoLog.d("LaunchCollector", "i gid not open ," + teemoContext.toString())
                return
            }

            val network = teemoContext.isSwitchOn(Switcher.NETWORK)
            if (!network) {
                TeemoLog.d("LaunchCollector", "i gid not open ," + teemoContext.toString())
                return
            }

            TeemoLog.d("LaunchCollector", "")
            ThreadUtils.runOnAsyncBackgroundThread {
                collectAndPostGid(
                    isAppFirst,
                    context
                )
            }
        }

        /**
         * 延时25~34秒后异步发送启动采集.
         *
         * @param context 上下文
         */
        fun scheduleDelayedReport(context: Context) {
            Handler(Looper.getMainLooper())
                .postDelayed(
                    { startAsyncReport(context) },
                    (Random().nextInt(10) + 25).toLong() * 1000L
                )
        }
    }

    /**
     * 上报应用启动时间
     *
     * @param isAppFirst    判断应用是否初次启动，true为初次启动，false为非初次启动
     * @param isSessionFirst 判断是否为本次会话的初次启动
     * @param time          本次启动应用时的时间戳
     * @param intentInfo    启动应用所携带的数据
     * @param referrer      referrer信息
     * @param startSource   应用启动方式
     * @param params        参数列表
     * @return 当前插入的事件ID
     */
    override fun recordLaunchStart(
        isAppFirst: Boolean,
        isSessionFirst: Boolean,
        time: Long,
        intentInfo: String?,
        referrer: String?,
        startSource: String?,
        params: ContentValues?
    ): Long {
        // 是否是本次安装的初次启动
        val firstLaunch = if (isAppFirst && isDeviceFirstLaunch()) 1 else 0
        var launchSource = startSource
        var channel = dpChannel

        if (channel != null && startSource != null) {
            TeemoLog.d("LaunchCollector", "", startSource)
            TeemoLog.d("LaunchCollector", "", channel)
        } else {
            val properties = when {
                TextUtils.isEmpty(intentInfo) -> emptyMap<String, String>()
                else                          -> StringUtil.stringToMap(intentInfo)
            }
            TeemoLog.d("LaunchCollector", "", intentInfo)
            launchSource =
                if (startSource == null) {
                    resolveLaunchSource(properties).apply {
                        TeemoLog.d("LaunchCollector", "", this)
                    }
                } else {
                    TeemoLog.d("LaunchCollector", "", startSource)
                    startSource
                }

            if (channel == null) {
                channel = parseDpChannel(properties).apply {
                    TeemoLog.d("LaunchCollector", "", this)
                }
            } else {
                TeemoLog.d("LaunchCollector", "", channel)
            }
        }

        val context = TeemoContext.instance().context
        val fingerPrint = FingerprintProvider.getFingerprint(context)
        val builder = TEventInfoBuilderWrapper()
            .setEventId("app_start")
            .setTime(time)
            .setEventType(1)
            .setEventSource(1)
            .addParams(params)
            .addParams("first_start", if (isSessionFirst) "1" else "0")
            .addParams("first_launch", if (firstLaunch == 1) "1" else "0")
            .addParams("launch_type", if (isAppFirst) "0" else "1")
            .addParams("last_upload_time", getLastLaunchStartTime().toString())
            .addParams("\$launch_source", launchSource)
            .addParams("", radioState)
            .addParams("finger_print", Build.FINGERPRINT)
            .addParams("", fingerPrint)
            .addParams("referrer", referrer)
        if (channel.length > 0) {
            builder.addParams("dp_channel", channel)
        }
        val info = builder.build()

        recordLaunchTime(time)

        val context2 = TeemoContext.instance().context
        return EventStoreManager.insert(context2, info, true)
    }

    override fun recordLaunchStop(
        isAppFirst: Boolean,
        time: Long,
        intentInfo: String?,
        params: ContentValues?
    ): Long {
        val builder = TEventInfoBuilderWrapper()
            .setEventId("app_end")
            .setDuration(time - lastStartTime)
            .setTime(time)
            .setEventType(1)
            .setEventSource(1)
            .addParams(params)
            .addParams("end_type", "0")

        val info = builder.build()

        val teemoContext = TeemoContext.instance()
        if (teemoContext == null || teemoContext.context == null) {
            return -1
        }
        return EventStoreManager.insert(teemoContext.context, info)
    }

    private val radioState: String
        get() {
            try {
                if (SystemUtils.unSupportedRadioVersion()) {
                    return if (TeemoContext.instance().context.resources.getBoolean(R.bool.analytics_dtt)) {
                        "-1"
                    } else "1"
                }
                return "0"
            } catch (t: Throwable) {
                TeemoLog.e("LaunchCollector", t.toString())
            }
            return "-1"
        }

    /**
     * 上次启动的时间
     *
     * @return Long 启动时间
     */
    private fun getLastLaunchStartTime(): Long {
        if (lastStartTime == -1L) {
            lastStartTime = (TeemoContext.instance().storageManager[Persistence.LAST_TIME_LAUNCH_STARTED] as Number).toLong()
            if (lastStartTime == 0L) {
                lastStartTime =
                    TeemoContext.instance().storageManager.getPrivatizedPrefs().getLong("LastLaunchStartTime", 0)
            }
        }
        return lastStartTime
    }

    /**
     * 判断是否是新安装的apk后首次启动
     */
    private fun isDeviceFirstLaunch(): Boolean {
        val prefs = TeemoContext.instance().storageManager.getPrivatizedPrefs()
        val build = prefs.getString("", "")
        if (build == null || build.isEmpty()) {
            prefs.edit().putString("", Build.MODEL).apply()
            return prefs.getBoolean("ApkFirstLaunch", true)
        } else if (TextUtils.equals(build, Build.MODEL)) {
            return false
        } else {
            prefs.edit().putString("", Build.MODEL).apply()
        }
        return true
    }

    private fun resolveLaunchSource(properties: Map<String, String>): String {
        // 1. 第一种方式，通过Uri的方式获取，根据source_type参数值，分别去获取不同类型参数值
        if (!properties.isEmpty()) {
            val launchDataUri = properties["data"]
            if (!TextUtils.isEmpty(launchDataUri)) {
                val adKey =
                    AdIdentityParser.parseAdKey(Uri.parse(launchDataUri))
                if (adKey != null && !adKey.isEmpty()) {
                    return adKey
                }
            }

            val launchAction = properties["action"]
            if (!TextUtils.isEmpty(launchAction)) {

                val launchCategory = properties["categories"]
                if ("android.intent.action.MAIN" != launchAction
                    || launchCategory == null || !launchCategory.contains("android.intent.category.LAUNCHER")
                ) {
                    return if ("android.intent.action.MAIN" == launchAction) {
                        ""
                    } else ""
                }
            }
        }
        return ""
    }

    /**
     * 记录应用启动时间
     *
     * @param time      本次启动应用时的时间戳
     */
    private fun recordLaunchTime(time: Long) {
        lastStartTime = time
        TeemoContext.instance().storageManager.put(Persistence.LAST_TIME_LAUNCH_STARTED, time)
    }

    private fun parseDpChannel(properties: Map<String, String>): String {
        if (properties.isEmpty()) {
            return ""
        }
        return try {
            val dataUrl = properties["data"]

            if (dataUrl != null && !dataUrl.isEmpty()) {
                val dataUri = Uri.parse(dataUrl)
                if (dataUri.isHierarchical) {
                    val channel = dataUri.getQueryParameter("dp_channel")
                    if (channel != null) {
                        return channel
                    }
                }
            }
            ""
        } catch (t: Throwable) {
            TeemoLog.d("LaunchCollector", t.toString())
            ""
        }
    }

    object AdIdentityParser {
        /**
         * 构建版位唯一的key值，type为空时，添加默认值'0'
         *
         * @param type        sourceType
         * @param appIdentity appkey
         * @param positionId  版位ID
         * @param adId        素材ID
         * @return adKey
         */
        fun buildAdKey(
            type: String?,
            appIdentity: String?,
            positionId: String?,
            adId: String?
        ): String =
            "${if (type == null || type.isEmpty()) "0" else type}${'\b'}$appIdentity${'\b'}$positionId${'\b'}$adId"

        /**
         * 从给定的uri中解析出版位唯一的key值
         *
         * @param uri      uri
         * @return adKey
         */
        fun parseAdKey(uri: Uri?): String? {
            if (uri == null || !uri.isHierarchical) {
                return null
            }
            val sourceType: String? = uri.getQueryParameter("source_type")
            val originAppKey: String? = uri.getQueryParameter("origin_app_key")
            val positionId: String? = uri.getQueryParameter("position_id")
            val creativeId: String? = uri.getQueryParameter("creative_id")
            return if (!TextUtils.isEmpty(originAppKey) && !TextUtils.isEmpty(positionId) && !TextUtils.isEmpty(creativeId)) {
                buildAdKey(
                    if (TextUtils.isEmpty(sourceType)) "0" else sourceType,
                    originAppKey,
                    positionId,
                    creativeId
                )
            } else {
                null
            }
        }
    }
}
