/*
 * Loads network-capture rules from cloud control and keeps them in memory. refreshData saves the
 * application and moves to a background thread. There it first applies the rules cached in a file
 * under filesDir, then asks MTDataFinder for fresh rules, with this object as the callback. A
 * successful callback parses the body, replaces the rules and rewrites the cache file. Three
 * volatile fields hold the result and are read from any thread by handleDomain, handleStatusCode
 * and isNetSpyOpen. Until rules arrive, both filters accept everything and capture is off.
 */
package com.renvozo.library.appcia.net.cloud

import android.app.Application
import android.content.Context
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.FileChannelUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.datafinder.MTDataFinder
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.regex.Pattern

object NetCloudControlMgr : ICloudControlCallback {

    private const val URL_CLOUD_CONTROL_PATH = "/cloud/config/getDeviceCollectionRule/new"

    private const val KEY_NET_CLOUD_CONTROL = ".mtac_ntc_c"

    private const val TAG = "NCCM"

    // 网络调试是否开启
    @Volatile
    private var sIsNetSpyOpen: Boolean = false

    /**
     * Compiled domain regexes, where empty means no domain filter. The field is replaced by a
     * whole new list each time and the list is not changed afterwards.
     */
    @Volatile
    private var sDomainPattern: List<Pattern> = emptyList()

    @Volatile
    private var sStatusCodePattern: List<Pattern> = emptyList()

    // app Ctx
    private var appCtx: Application? = null

    /**
     * Runs on a background thread. Any failure while reading the cache or starting the request is
     * only logged.
     */
    private fun refreshDataInBackground(context: Context) {
        try {
            // 1. 先读取之前同步好的数据
            resetNetCloudControlConfig(
                FileChannelUtils.mmapGetFileString(
                    File(
                        context.filesDir,
                        KEY_NET_CLOUD_CONTROL
                    )
                )
            )
            // 2. 发起一次网络请求做数据同步
            val basicConfig = BasicConfig
            // The reply comes back later through onCallback. gid and uid are sent as empty strings
            // when they are unset.
            MTDataFinder.getOtherCloudControl(
                URL_CLOUD_CONTROL_PATH,
                HashMap<String, String>(
                    4
                ).apply {
                    put("gid", basicConfig.gidEx.orEmpty())
                    put("uid", basicConfig.uid.orEmpty())
                },
                "",
                this,
                "net"
            )
        } catch (throwable: Throwable) {
            AppCIALog.d1(TAG, throwable.toString())
        }
    }

    private fun handleCallbackBody(body: ByteArray) {
        AppCIALog.d1(TAG, "update ncc succ")
        try {
            val str = String(body, StandardCharsets.UTF_8)
            resetNetCloudControlConfig(str)
            // Writes the raw body as the new cache whether or not it held usable rules. It prefers
            // BasicConfig.application for filesDir and falls back to the context saved by
            // refreshData.
            FileChannelUtils.mmapSetFileString(
                File(
                    (BasicConfig.application ?: appCtx)?.filesDir,
                    KEY_NET_CLOUD_CONTROL
                ),
                str
            )
        } catch (throwable: Throwable) {
            AppCIALog.d1(TAG, "get ncc failure parse failure: $throwable")
        }
    }

    /**
     * Null or empty text, or JSON that does not parse, leaves all current rules unchanged. An
     * empty rule list also keeps the previous patterns rather than clearing them.
     */
    private fun resetNetCloudControlConfig(dataStr: String?) {
        if (dataStr.isNullOrEmpty()) {
            AppCIALog.d1(TAG, "can't r ncc")
            return
        }
        val data = GsonHelper.toClass(dataStr, NetCloudControlData::class.java)
        if (data == null) {
            AppCIALog.d1(TAG, "can't r ncc 2")
            return
        }
        // 1. device是否存在
        sIsNetSpyOpen = data.response.isDeviceExist()
        // 2. 网络请求是否应该被收集
        val domain = data.response.collectionRule.domain
        if (domain.isNotEmpty()) {
            val list = LinkedList<Pattern>()
            // A single invalid regex throws here, so the whole new list is dropped and the old
            // patterns stay. Null and empty entries are skipped.
            try {
                domain.forEach {
                    if (!it.isNullOrEmpty()) {
                        list.add(Pattern.compile(it))
                    }
                }
                sDomainPattern = list
            } catch (throwable: Throwable) {
                AppCIALog.d1(TAG, "domain p f$throwable")
            }
        }
        // 3. 域名请求的返回值是否符合要求
        val code = data.response.collectionRule.statusCode
        if (code.isNotEmpty()) {
            val list = LinkedList<Pattern>()
            try {
                code.forEach {
                    if (!it.isNullOrEmpty()) {
                        list.add(Pattern.compile(it))
                    }
                }
                sStatusCodePattern = list
            } catch (throwable: Throwable) {
                AppCIALog.d1(TAG, "status code p f$throwable")
            }
        }
    }

    /**
     * 网络请求的域名过滤
     */
    fun handleDomain(url: String): Boolean {
        // find() searches anywhere in the URL, so a pattern "api" accepts any URL that contains
        // "api". With no patterns, every URL passes.
        val pts = sDomainPattern
        if (pts.isNotEmpty()) {
            pts.forEach {
                if (it.matcher(url).find()) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * 网络请求的statusCode值域过滤
     */
    fun handleStatusCode(statusCode: String): Boolean {
        // Same rule as handleDomain: with no patterns everything passes. A pattern "^5" accepts
        // "503" but not "200".
        val pts = sStatusCodePattern
        if (pts.isEmpty()) {
            return true
        }
        pts.forEach {
            if (it.matcher(statusCode).find()) {
                return true
            }
        }
        return false
    }

    /**
     * 是否开启网络抓包
     */
    fun isNetSpyOpen(): Boolean = sIsNetSpyOpen

    override fun onCallback(
        state: Int,
        body: ByteArray,
        httpCode: Int,
        errorCode: Int,
        isConnected: Boolean
    ) {
        // Only states 1 and 2 count as success. Any other state is logged together with the HTTP
        // code and error code.
        if (state != 1 &&
            state != 2
        ) {
            AppCIALog.d1(TAG, "get ncc failure: $state,$httpCode,$errorCode,$isConnected")
            return
        }
        safeCallAppCIABackgroundThread {
            handleCallbackBody(body)
        }
    }

    /**
     * 数据刷新
     */
    fun refreshData(context: Context) {
        // Kept so that the callback can still find filesDir when BasicConfig.application is null.
        appCtx = context.applicationContext as Application
        safeCallAppCIABackgroundThread {
            refreshDataInBackground(context)
        }
    }
}
