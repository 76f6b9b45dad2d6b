/*
 * Exposes static-style entry points of the analytics SDK and routes each one into internal
 * components. Interceptor and network switches are handed to NetworkFactory, DeviceUtil and
 * GidServer. Text commands go to EventStoreManager, and their JSON reply can be parsed into
 * EventRecordCommandResult. Attribution callbacks become tracked events posted on the JobEngine
 * scheduler, and four campaign/adset keys are also copied into sAbExt and sent out as a local
 * broadcast. An installer and brand check is computed once into a volatile cache, and an exit-info
 * string is written to a file under a class-level lock.
 */
package com.renvozo.library.analytics

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.network.INetExternalTool
import com.renvozo.library.analytics.base.network.NetworkFactory
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.NetworkFor5GUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.bradalin.event.AppExitInfoStore
import com.bradalin.tm.ContextChecker
import okhttp3.Interceptor
import org.json.JSONObject
import java.io.File
import java.util.LinkedList

@Keep
public object TeemoIrregularUtils {
    private const val APPSFLYER_ADSET_ID_KEY: String = "adset_id"

    private const val APPSFLYER_ADSET_KEY: String = "adset"

    private const val APPSFLYER_CAMPAIGN_ID_KEY: String = "campaign_id"

    private const val APPSFLYER_CAMPAIGN_KEY: String = "campaign"

    /**
     * Sent as the "type" parameter of channel_af_result: 1 comes from
     * onAppsFlyerAppOpenAttribution and 2 from onAppsFlyerConversionDataSuccess.
     */
    private const val APPSFLYER_TYPE_DEFERRED_DEEP_LINK: Int = 2

    private const val APPSFLYER_TYPE_DIRECT_DEEP_LINK: Int = 1

    /**
     * Event source passed to every Teemo.trackEvent call in this object.
     */
    private const val EVENT_SOURCE_APPSFLYER: Int = 1026

    /**
     * Delay used only when Teemo is not yet initialized at the time an attribution callback
     * arrives.
     */
    private const val NORMAL_JOB_DELAY_TIME_MS: Long = 300L

    private const val TAG: String = "TeemoIR"

    private const val ZHUOYI_INSTALLER_PACKAGE: String = "com.zhuoyi.appstore"

    private const val ZHUOYI_INSTALLER_PACKAGE_LITE: String = "com.zhuoyi.appstore.lite"

    /**
     * Holds only keys from sAppsFlyerABExtKeys and is guarded by its own monitor; a later result
     * overwrites a key, and nothing here removes one.
     */
    private val sAbExt: HashMap<String, Any?> = HashMap(8)

    /**
     * Null means not yet computed; getZhuoyiTongVmOnHarmonyCached fills it, and only the test
     * reset clears it.
     */
    @Volatile
    private var sZhuoyiTongVmOnHarmonyCache: Boolean? = null

    private val sAppsFlyerABExtKeys: Set<String> = setOf(
        APPSFLYER_CAMPAIGN_ID_KEY,
        APPSFLYER_CAMPAIGN_KEY,
        APPSFLYER_ADSET_ID_KEY,
        APPSFLYER_ADSET_KEY
    )

    /**
     * When set, this replaces TeemoContext.instance() inside executeEventRecordCommand, and a null
     * result from it is reported as "not initialized".
     */
    @Volatile
    internal var eventRecordTeemoContextProviderForTest: Function0<out TeemoContext>? = null

    /**
     * Returns a fresh copy on every read, so changes made by the caller never reach sAbExt.
     */
    public val appsFlyerExtParams: Map<String, Any?>
        get() = synchronized(sAbExt) { HashMap(sAbExt) }

    public fun addInterceptor(vararg interceptors: Interceptor): Unit {
        NetworkFactory.addInterceptor(*interceptors)
    }

    public fun addNetworkInterceptor(vararg networkInterceptors: Interceptor): Unit {
        NetworkFactory.addNetworkInterceptor(*networkInterceptors)
    }

    public fun clearAllInterceptor(): Unit {
        NetworkFactory.clearAllInterceptor()
    }

    /**
     * Builds the same JSON shape a command reply has; for "empty command" it yields
     * {"success":false,"error":"empty command","data":null,"count":0}, and JSONObject.quote
     * escapes quotes inside the message.
     */
    private fun eventRecordCommandError(error: String): String {
        return "{\"success\":false,\"error\":" + JSONObject.quote(error) + ",\"data\":null,\"count\":0}"
    }

    /**
     * Missing fields fall back to false, "", null and 0; malformed JSON becomes a failed result
     * carrying the exception message, so this never throws.
     */
    private fun eventRecordCommandResultFromJson(json: String): EventRecordCommandResult {
        return try {
            val jsonObject = JSONObject(json)
            val success = jsonObject.optBoolean("success", false)
            val error = jsonObject.optString("error", "")
            // isNull is also true when the key is absent, so a missing "data" gives null rather
            // than ""; non-string data comes back as its JSON text.
            val data = if (jsonObject.isNull("data")) null else jsonObject.optString("data", "")
            val count = jsonObject.optInt("count", 0)
            EventRecordCommandResult(success, error, data, count)
        } catch (e: Exception) {
            EventRecordCommandResult(false, e.message ?: e.toString(), null, 0)
        }
    }

    internal fun eventRecordCommandResultFromJsonForTest(json: String): EventRecordCommandResult {
        return eventRecordCommandResultFromJson(json)
    }

    /**
     * Always answers with a JSON string: a blank or whitespace-only command, a missing context and
     * any exception all become error replies from eventRecordCommandError.
     */
    public fun executeEventRecordCommand(command: String): String {
        if (command.trim().isEmpty()) {
            return eventRecordCommandError("empty command")
        }
        return try {
            val provider = eventRecordTeemoContextProviderForTest
            // A test provider that yields nothing means Teemo is treated as not initialized
            val teemoContext = provider?.invoke() ?: run {
                if (provider != null) {
                    return eventRecordCommandError("teemo is not initialized")
                }
                TeemoContext.instance()
            }
            val appContext = teemoContext.context
                ?: return eventRecordCommandError("app context is unavailable")
            // A null reply makes !! throw a NullPointerException, which the catch below turns into
            // an error reply; the exception's toString is used if its message is null.
            EventStoreManager.executeEventRecordCommand(appContext, command)!!
        } catch (e: Exception) {
            eventRecordCommandError(e.message ?: e.toString())
        }
    }

    public fun executeEventRecordCommandResult(command: String): EventRecordCommandResult {
        return eventRecordCommandResultFromJson(executeEventRecordCommand(command))
    }

    /**
     * The check and the set are not synchronized, so two threads can both run compute; volatile
     * makes the stored result visible to other threads.
     */
    private fun getZhuoyiTongVmOnHarmonyCached(compute: Function0<Boolean>): Boolean {
        val cached = sZhuoyiTongVmOnHarmonyCache
        if (cached != null) {
            return cached
        }
        val result = compute.invoke()
        // The first result is kept until reset.
        sZhuoyiTongVmOnHarmonyCache = result
        return result
    }

    /**
     * Returns "" when there is no context or when anything fails, including a missing library
     * class, a missing method or a non-String result; reflection runs again on every call.
     */
    private fun hkAppsFlyerID(): String {
        return try {
            val context = TeemoContext.instance().context
            if (context == null) {
                TeemoLog.d(TAG, "tm not init")
                return ""
            }
            // AppsFlyer is an optional dependency, so it is reached through reflection
            val appsFlyerLib = Class.forName("com.appsflyer.AppsFlyerLib")
            val instance = appsFlyerLib.getMethod("getInstance").invoke(null)
            val appsFlyerId = appsFlyerLib.getMethod("getAppsFlyerUID", Context::class.java)
                .invoke(instance, context) as String
            // The ID is logged only at TeemoLog levels up to 3.
            if (TeemoLog.getLevel() <= 3) {
                TeemoLog.d(TAG, "appsflyer hk id = $appsFlyerId")
            }
            appsFlyerId
        } catch (e: Throwable) {
            TeemoLog.d(TAG, "unknown apps flyer id error $e")
            ""
        }
    }

    /**
     * Compares the current process name with the suffix, so "pkg:teemo.ser" matches and "pkg" does
     * not.
     */
    public fun isExtraReportProcess(context: Context): Boolean {
        val currentProcessName: String = AppUtil.getCurrentProcessName(context)
        return currentProcessName.endsWith(":teemo.ser")
    }

    public fun isExtraReportProcess(processName: String): Boolean {
        return processName.endsWith(":teemo.ser")
    }

    /**
     * Null or empty gives false; either installer package matches regardless of letter case.
     */
    internal fun isZhuoyiTongInstallerPackageName(installerPackageName: String?): Boolean {
        if (installerPackageName.isNullOrEmpty()) {
            return false
        }
        return installerPackageName.equals(ZHUOYI_INSTALLER_PACKAGE_LITE, ignoreCase = true) ||
            installerPackageName.equals(ZHUOYI_INSTALLER_PACKAGE, ignoreCase = true)
    }

    /**
     * A null context never starts a computation; it returns the cached value, or false if nothing
     * has been cached yet.
     */
    public fun isZhuoyiTongVmOnHarmony(context: Context?): Boolean {
        if (context == null) {
            return sZhuoyiTongVmOnHarmonyCache ?: false
        }
        // A new check object is built on every call, but its invoke runs only while the cache is
        // empty.
        return getZhuoyiTongVmOnHarmonyCached(ZhuoyiVmOnHarmonyCheck(context))
    }

    internal fun isZhuoyiTongVmOnHarmonyCachedForTest(compute: Function0<Boolean>): Boolean {
        return getZhuoyiTongVmOnHarmonyCached(compute)
    }

    /**
     * The runnable sends every map entry as a string parameter after "type" and "appsflyerid", so
     * a null value becomes "null". For {campaign:"x", foo:1} the event gets campaign=x and foo=1.
     * Only campaign is copied to sAbExt and the bundle. The bundle skips null values, but sAbExt
     * stores them.
     */
    private fun onAppsFlyerChannelAFResult(resultMap: Map<String, Any?> = emptyMap(), type: Int): Unit {
        if (TeemoLog.getLevel() <= 3) {
            TeemoLog.d(TAG, "appsflyer channel result enter type = $type")
        }
        val runnable = Runnable {
            val params = LinkedList<EventParam.Param>()
            params.add(EventParam.Param("type", type.toString()))
            // Runs on the scheduler thread, so the reflective lookup stays off the caller's
            // thread.
            params.add(EventParam.Param("appsflyerid", hkAppsFlyerID()))
            val bundle = Bundle()
            TeemoLog.d(TAG, "appsflyer channel result map:")
            for ((key, value) in resultMap) {
                TeemoLog.d(TAG, "appsflyer $key: $value")
                params.add(EventParam.Param(key, value.toString()))
                if (sAppsFlyerABExtKeys.contains(key)) {
                    // Readers of appsFlyerExtParams get a copy taken under the same lock as these
                    // writes.
                    synchronized(sAbExt) { sAbExt[key] = value }
                    if (value is String) {
                        bundle.putString(key, value)
                    } else if (value != null) {
                        bundle.putString(key, value.toString())
                    }
                }
            }
            Teemo.trackEvent(1, EVENT_SOURCE_APPSFLYER, "channel_af_result", *params.toTypedArray())
            // Hand the campaign / adset values over to the AB testing module
            if (!bundle.isEmpty) {
                val context = TeemoContext.instance().context
                if (context != null) {
                    val intent = Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_SET_EXT")
                    intent.putExtras(bundle)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        }
        // Before initialization the same runnable is posted with the 300 ms delay; afterwards it
        // is posted without one.
        if (!Teemo.isInitialized()) {
            JobEngine.scheduler().post(runnable, NORMAL_JOB_DELAY_TIME_MS)
            return
        }
        JobEngine.scheduler().post(runnable)
    }

    public fun onAppsFlyerAppOpenAttribution(resultMap: Map<String, String> = emptyMap()): Unit {
        onAppsFlyerChannelAFResult(resultMap, APPSFLYER_TYPE_DIRECT_DEEP_LINK)
    }

    /**
     * Tracks channel_af_fail with type "1", the same value that marks open attribution; the
     * message is passed through unchanged, "" by default.
     */
    public fun onAppsFlyerAttributionFailure(errorMessage: String = "") {
        if (TeemoLog.getLevel() <= 3) {
            TeemoLog.d(TAG, "appsflyer channel fail: $errorMessage")
        }
        val runnable = Runnable {
            Teemo.trackEvent(
                1,
                EVENT_SOURCE_APPSFLYER,
                "channel_af_fail",
                EventParam.Param("type", "1"),
                EventParam.Param("message", errorMessage)
            )
        }
        if (!Teemo.isInitialized()) {
            JobEngine.scheduler().post(runnable, NORMAL_JOB_DELAY_TIME_MS)
            return
        }
        JobEngine.scheduler().post(runnable)
    }

    /**
     * Type "2" separates conversion-data failures from attribution failures within the same event
     * name.
     */
    public fun onAppsFlyerConversionDataFail(errorMessage: String = "") {
        if (TeemoLog.getLevel() <= 3) {
            TeemoLog.d(TAG, "appsflyer channel fail: $errorMessage")
        }
        val runnable = Runnable {
            Teemo.trackEvent(
                1,
                EVENT_SOURCE_APPSFLYER,
                "channel_af_fail",
                EventParam.Param("type", "2"),
                EventParam.Param("message", errorMessage)
            )
        }
        if (!Teemo.isInitialized()) {
            JobEngine.scheduler().post(runnable, NORMAL_JOB_DELAY_TIME_MS)
            return
        }
        JobEngine.scheduler().post(runnable)
    }

    public fun onAppsFlyerConversionDataSuccess(resultMap: Map<String, Any?> = emptyMap()): Unit {
        onAppsFlyerChannelAFResult(resultMap, APPSFLYER_TYPE_DEFERRED_DEEP_LINK)
    }

    /**
     * Turns on both the gid pre-link and the active-network check, so a caller that wants either
     * off must call its setter after this.
     */
    public fun preInit(): Unit {
        TeemoContext.preInit()
        setGidPreLink(true)
        setCheckActiveNetwork(true)
    }

    public fun removeInterceptor(vararg interceptors: Interceptor): Unit {
        NetworkFactory.removeInterceptor(*interceptors)
    }

    public fun removeNetworkInterceptor(vararg networkInterceptors: Interceptor): Unit {
        NetworkFactory.removeNetworkInterceptor(*networkInterceptors)
    }

    internal fun resetZhuoyiTongVmOnHarmonyCacheForTest(): Unit {
        sZhuoyiTongVmOnHarmonyCache = null
    }

    public fun setCheckActiveNetwork(isCheck: Boolean): Unit {
        DeviceUtil.NetworkUtil.setCheckActiveNetwork(isCheck)
    }

    /**
     * The tool is applied later on the DefaultJobEngine scheduler, so it is not yet in place when
     * this method returns.
     */
    public fun setExternalNetworkTool(iNetExternalTool: INetExternalTool?): Unit {
        DefaultJobEngine.scheduler().post(Runnable {
            NetworkFor5GUtil.setExternalNetworkTool(iNetExternalTool)
        })
    }

    public fun setGidPreLink(isEnable: Boolean): Unit {
        GidServer.setPreLinkGidEnable(isEnable)
    }

    /**
     * Returns false without writing if the context is not ready. Otherwise it overwrites
     * tm_f_ex_app_i in filesDir before returning true. The lock is the AppExitInfoStore class
     * object, so other code that locks the same class waits for the write.
     */
    public fun syncSetAppExitExtraInfo(appExtraInfo: String): Boolean {
        val teemoContext = TeemoContext.instance()
        if (teemoContext == null) {
            TeemoLog.d(TAG, "teemo is not ready tctx")
            return false
        }
        val context = teemoContext.context
        if (context == null) {
            TeemoLog.d(TAG, "teemo is not ready ctx")
            return false
        }
        synchronized(AppExitInfoStore::class.java) {
            IoUtil.mmapSetFileString(File(context.filesDir, "tm_f_ex_app_i"), appExtraInfo)
        }
        return true
    }

    /**
     * Carries the four fields of a command reply; data stays null when the reply has no data or
     * holds JSON null.
     */
    public data class EventRecordCommandResult public constructor(
        val success: Boolean,
        val error: String,
        val data: String?,
        val count: Int
    )

    /**
     * Gives false for a null context or a brand that does not match. Otherwise it gives true if
     * the installer is either listed package. Failing that, it falls back to whether a
     * ZhuoyiBrowser entry exists under /system/app.
     */
    private class ZhuoyiVmOnHarmonyCheck public constructor(private val context: Context?) : Function0<Boolean> {

        public override fun invoke(): Boolean {
            if (context == null) {
                return false
            }
            val brand = Build.BRAND
            if (!brand.equals("huawei", ignoreCase = true)) {
                TeemoLog.d(TAG, "zyd c: n-b=$brand")
                return false
            }
            val installerPackageName = ContextChecker.installerPackage(context)
            TeemoLog.d(TAG, "zyd c: in=$installerPackageName")
            var isZhuoyi = TeemoIrregularUtils.isZhuoyiTongInstallerPackageName(installerPackageName)
            TeemoLog.d(TAG, "zyd c: h=$isZhuoyi")
            if (!isZhuoyi) {
                try {
                    // exists() can throw, for example on a security check; the catch leaves
                    // isZhuoyi false.
                    isZhuoyi = File("/system/app", "ZhuoyiBrowser").exists()
                } catch (e: Throwable) {
                    // an unreadable system directory counts as not present
                }
            }
            return isZhuoyi
        }
    }
}
