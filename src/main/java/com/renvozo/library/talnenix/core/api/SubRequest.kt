/*
 * Builds signed subscription API calls and delivers their results to callers. A concrete subclass
 * supplies the path, the parameters and the event name. subRequestGet, subRequestPost and the
 * agency variants launch doRequest or doAgencyRequest on a coroutine scope. doRequest merges the
 * subclass parameters into the client parameters from createCommonParams, adds the sig fields from
 * signParams, builds a GET query or a POST form, attaches the access-token header, checks
 * connectivity, runs the call and parses the JSON into the requested class. Results go through
 * successCallback or failCallback, which record an analytics event and then call back on a new
 * coroutine scope; the companion fields are process-wide and shared by every request.
 */
package com.renvozo.library.talnenix.core.api

import analytics.abtesting.ABTestingManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.gid.GidServer
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.core.TalneNixLogic
import com.renvozo.library.talnenix.core.gson.GsonUtils
import com.renvozo.library.talnenix.core.net.MTSubscriptionServerException
import com.renvozo.secret.SigEntity
import subscription.config.TalneNixConfig
import coroutine.CoroutineScopes
import http.HttpClientExecutor
import kotlinx.coroutines.launch
import api.model.AgentData
import api.model.ErrorData
import api.model.EventData
import api.model.GetConfigAllData
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import util.DeviceUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * 订阅接口请求基类：拼接公共参数与签名，发起请求并把结果回调给调用方
 */
abstract class SubRequest(apiPath: String) : BaseRequest(apiPath) {

    /**
     * Resolved once in init, from cachedAccessToken or from the account module. It is null when
     * neither source yields a non-blank token.
     */
    val accessToken: String?
    val useAccessToken: Boolean

    companion object {

        /**
         * Volatile, so a change made on one thread is seen by requests built on other threads. It
         * is read only in init.
         */
        @Volatile
        var accessTokenEnabled = true
        /**
         * When non-blank, it takes priority over MTAccount.getAccessToken() in init; a null or
         * blank value falls through to the account lookup.
         */
        var cachedAccessToken: String? = null

        /**
         * Written as client_channel only while includeDeviceInfo is true.
         */
        var channel: String = ""
        /**
         * Filled from Locale.getDefault().country the first time createCommonParams finds it
         * empty, then reused by later requests.
         */
        var countryCode = ""
        var expectedLanguage = ""
        /**
         * When false, createCommonParams leaves out OS version, model, timezone, channel, language
         * and country fields.
         */
        var includeDeviceInfo = true
        var requestCount = 0
        /**
         * Backing store for GidCache.getGid(). An empty value means not yet resolved, and it
         * triggers a new lookup.
         */
        var gid = ""

        @JvmStatic
        fun isValidAccount(accountType: String, accountId: String): Boolean {
            // True only when the config is enabled, accountType is exactly "1" and accountId has a
            // non-whitespace character; for example ("1", " ") gives false.
            return TalneNixConfig.isEnabled() && accountType == "1" && !accountId.isBlank()
        }

        // 服务端错误码映射为 SDK 错误码
        private fun mapErrorCode(code: String): String {
            // Codes not in the table pass through unchanged, so local codes such as "10003" or
            // "30404" reach the callback as they are, while "B0202", for instance, becomes
            // "30907".
            return when (code) {
                "A0100" -> "30001"
                "A0101" -> "30002"
                "B0200" -> "30003"
                "B0201" -> "30004"
                "B0202" -> "30907"
                "B4001" -> "30005"
                "B4002" -> "30006"
                "B4003" -> "30007"
                "B4004" -> "30008"
                "B4005" -> "30009"
                "B0906" -> "30906"
                else -> code
            }
        }

        /**
         * Runs one request on the calling thread and blocks in call.execute(), which is why the
         * subRequest methods launch it on a coroutine. Each path ends in one failCallback or
         * successCallback call, and every early return comes right after its callback. post
         * selects a form body over a query string, and isNewDomain selects the second HTTP client.
         */
        @JvmStatic
        fun <T> doRequest(
            request: SubRequest,
            callbackWeak: WeakReference<TalneNix.ResultCallback<in T>>?,
            callback: TalneNix.ResultCallback<in T>?,
            clz: Class<T>,
            post: Boolean,
            isNewDomain: Boolean
        ) {
            val path = request.apiPath
            val builder = Request.Builder()
            val startTime = System.currentTimeMillis()
            // Declared outside try so the catch block can copy whatever parameters were built
            // before the failure. It stays empty if the failure came earlier.
            var commonParams = HashMap<String, String>()
            // Zero means the network call never started; the catch block uses this to separate
            // network time from total time.
            var netStartTime = 0L
            var responseDuration: Long? = null
            // Declared outside try so finally can close it whichever branch ran.
            var response: Response? = null

            try {
                val context = TalneNixConfig.context
                // Checked before createCommonParams and signParams, which both read the context
                // through !!.
                if (context == null) {
                    try {
                        TalneNixAnalytics.trackSdkNotInit(path)
                    } catch (e: Throwable) {
                        MtssLog.error(
                            "SubRequest",
                            e,
                            "talnenixSdkNotInitEvent failed, path=$path"
                        )
                    }
                    // Only the path is reported here, because no common parameters can be built
                    // without a context.
                    val emptyParams = HashMap<String, String>()
                    emptyParams["path"] = path
                    request.failCallback(
                        emptyParams,
                        "30405",
                        "sdk_not_initialized",
                        callbackWeak,
                        callback,
                        0L
                    )
                    return
                }

                val params = request.getParams()
                // An empty parameter map counts as invalid input and stops before any signing or
                // network work.
                if (params.isEmpty()) {
                    request.failCallback(
                        HashMap(),
                        "10003",
                        "参数不合法",
                        callbackWeak,
                        callback,
                        0L
                    )
                    return
                }
                // Subclass parameters overwrite common ones with the same key. Signing runs on the
                // merged map, so every value sent is part of the signed values.
                commonParams = request.createCommonParams()
                @Suppress("UNCHECKED_CAST")
                commonParams.putAll(params as Map<String, String>)
                // sig, sigVersion and sigTime are added after signing, so they are sent but are
                // not among the signed values.
                commonParams.putAll(request.signParams(commonParams))

                // POST sends the merged map as a form body; GET appends each entry as a query
                // parameter to the full URL.
                if (post) {
                    builder.url(request.getFullUrl())
                    builder.build()
                    BaseRequest.addFormBody(builder, commonParams)
                } else {
                    val urlBuilder = request.getFullUrl().toHttpUrlOrNull()?.newBuilder()
                    for ((key, value) in commonParams) {
                        urlBuilder?.addQueryParameter(key, value)
                    }
                    builder.url(urlBuilder.toString())
                    builder.method("GET", null)
                    builder.build()
                }
                // addAccessTokenHeader already leaves the header out when useAccessToken is false.
                // The removal below keeps it out even if a subclass override adds it.
                request.addAccessTokenHeader(builder)
                if (!request.useAccessToken) {
                    builder.removeHeader("Access-Token")
                }
                // A failed connectivity query is treated like no network, so the request is
                // rejected with 30404 and never attempted.
                val networkContext = TalneNixConfig.context
                var networkAvailable = false
                if (networkContext != null) {
                    try {
                        val connectivityManager = networkContext.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        val networkInfo = connectivityManager.activeNetworkInfo
                        networkAvailable = networkInfo != null && networkInfo.isConnected
                    } catch (e: Exception) {
                    }
                }
                if (!networkAvailable) {
                    request.failCallback(
                        HashMap(),
                        "30404",
                        "network_not_work",
                        callbackWeak,
                        callback,
                        0L
                    )
                    return // 当前网络不可用
                }
                // Network timing starts here, after parameter building and signing; startTime
                // covers the whole method.
                netStartTime = System.currentTimeMillis()
                var call = HttpClientExecutor.getHttpClient().newCall(builder.build())
                // When isNewDomain is set, the default client's call is replaced without being
                // run. Both calls wrap the same built request.
                if (isNewDomain) {
                    call = HttpClientExecutor.getNewHttpClient().newCall(builder.build())
                }
                val currentResponse = call.execute()
                response = currentResponse
                val duration = System.currentTimeMillis() - netStartTime
                responseDuration = duration

                // The hit_ab_code header goes to BaseRequest whatever the status code.
                BaseRequest.saveHitAbCode(currentResponse.header("hit_ab_code"))
                val statusCode = currentResponse.code
                val statParams = HashMap<String, String>()
                statParams["path"] = path
                statParams["caller"] = "0"
                statParams["duration_time"] = duration.toString()
                BaseRequest.Timing.putDurations(statParams, System.currentTimeMillis() - startTime, duration)
                statParams["msg"] = currentResponse.toString()
                statParams["sub_data"] = commonParams.entries.joinToString(", ") { "${it.key}=${it.value}" }
                // Every response is recorded with flag "0". A non-200 status is recorded a second
                // time with "1" before the exception sends it to the catch block.
                TalneNixAnalytics.trackException(statParams, "4", "0")
                if (statusCode != 200) {
                    TalneNixAnalytics.trackException(statParams, "4", "1")
                    // Thrown so that non-200 responses share the catch path, which reports 10003
                    // with the exception text.
                    throw MTSubscriptionServerException(statusCode, currentResponse)
                }

                val responseBody = currentResponse.body
                if (responseBody == null) {
                    // Durations are written into commonParams itself, so the event data carries
                    // the timing next to the request parameters.
                    BaseRequest.Timing.putDurations(commonParams, System.currentTimeMillis() - startTime, duration)
                    request.failCallback(
                        commonParams,
                        "10005",
                        "responseBody is null",
                        callbackWeak,
                        callback,
                        duration
                    )
                    return
                }
                // string() reads the body once. The same text is reused for logging, JSON parsing,
                // deserialisation and the success event.
                val responseBodyStr = responseBody.string()
                MtssLog.info("response", "url:$path \n params:$commonParams \n response:$responseBodyStr")

                // A body that is not a JSON object, or has no integer code, throws and ends in the
                // catch block with 10003.
                val json = JSONObject(responseBodyStr)
                val code = json.getInt("code")
                // A non-zero code passes the server's error_code (which mapErrorCode may
                // translate) and its message to the caller.
                if (code != 0) { // 逻辑错误
                    BaseRequest.Timing.putDurations(commonParams, System.currentTimeMillis() - startTime, duration)
                    request.failCallback(
                        commonParams,
                        json.getString("error_code"),
                        json.getString("message"),
                        callbackWeak,
                        callback,
                        duration
                    )
                    return
                }
                var success: T? = null
                // The data branch is taken only when the body has a top-level "data" key.
                if (!json.has("data")) {
                    success = GsonUtils.fromJsonSafely(clz, responseBodyStr)
                } else {
                    // GetConfigAllData and its subclasses are parsed from the whole body even when
                    // data is present; other types read only the data value. For example,
                    // {"code":0,"data":{...}} with a plain model parses just the inner object.
                    if (!GetConfigAllData::class.java.isAssignableFrom(clz)) {
                        val dataString = json.getString("data")
                        success = GsonUtils.fromJsonSafely(clz, dataString)
                    } else {
                        success = GsonUtils.fromJsonSafely(clz, responseBodyStr)
                    }
                }
                // A null result from fromJsonSafely is reported as parse_data_null with 10003, so
                // onSuccess is not called with null.
                if (success != null) {
                    BaseRequest.Timing.putDurations(commonParams, System.currentTimeMillis() - startTime, duration)
                    request.successCallback(
                        commonParams,
                        success,
                        callbackWeak,
                        callback,
                        duration,
                        responseBodyStr
                    )
                } else {
                    BaseRequest.Timing.putDurations(commonParams, System.currentTimeMillis() - startTime, duration)
                    request.failCallback(
                        commonParams,
                        "10003",
                        "parse_data_null",
                        callbackWeak,
                        callback,
                        duration
                    )
                }
            } catch (e: Exception) {
                // Any exception from building, running or parsing lands here, including the
                // non-200 exception thrown above.
                val failStat = HashMap<String, String>()
                failStat["path"] = path
                failStat["caller"] = "0"
                val now = System.currentTimeMillis()
                val totalDuration = now - startTime
                // If the call had started but not returned, network time is measured up to now.
                // With startTime 0, netStartTime 1000 and failure at 4000, total is 4000 and the
                // reported duration is 3000. If the call never started, the duration falls back to
                // total time.
                if (responseDuration == null) {
                    responseDuration = if (netStartTime > 0L) now - netStartTime else null
                }
                val duration = responseDuration ?: totalDuration
                failStat["duration_time"] = duration.toString()
                BaseRequest.Timing.putDurations(failStat, totalDuration, responseDuration)
                failStat["msg"] = e.message.toString()
                // SocketTimeoutException is tested before IOException because it is a subclass and
                // would otherwise be labelled network_error.
                failStat["fail_scene"] = if (TalneNixConfig.context != null) {
                    when (e) {
                        is SocketTimeoutException -> "network_timeout"
                        is IOException -> "network_error"
                        else -> "unknown"
                    }
                } else {
                    "sdk_not_init"
                }
                // Wrapped so that an analytics failure cannot stop the caller from getting
                // failCallback.
                try {
                    TalneNixAnalytics.trackException(failStat, "4", "1")
                } catch (t: Throwable) {
                    MtssLog.error("SubRequest", t, "statistics failed in catch, path=$path")
                }
                // A copy, so the timing keys do not change commonParams.
                val failExtend = HashMap(commonParams)
                BaseRequest.Timing.putDurations(failExtend, totalDuration, responseDuration)
                // Every exception maps to 10003, with e.toString() as the failure text.
                request.failCallback(
                    failExtend,
                    "10003",
                    e.toString(),
                    callbackWeak,
                    callback,
                    duration
                )
            } finally {
                // Runs on every exit, including the early returns, so the response is released
                // whichever branch ran.
                BaseRequest.closeQuietly(response)
            }
        }

        /**
         * Returns raw response data to a ConfigCallback as AgentData instead of parsing it into a
         * class. Unlike doRequest, it does not check for a missing context before building
         * parameters, so a null context throws inside createCommonParams and is handled in the
         * catch block. Failures other than a non-200 status reach the callback as AgentData("", 0,
         * null), which carries no headers.
         */
        @JvmStatic
        fun doAgencyRequest(
            request: SubRequest,
            callback: TalneNix.ConfigCallback,
            post: Boolean
        ) {
            val path = request.apiPath
            val builder = Request.Builder()
            val startTime = System.currentTimeMillis()
            var response: Response? = null

            try {
                val params = request.getParams()
                if (params.isEmpty()) {
                    // Empty parameters yield an empty AgentData with status 0 instead of an error.
                    callback.onResult(AgentData("", 0, null))
                    return
                }

                val commonParams = request.createCommonParams()
                @Suppress("UNCHECKED_CAST")
                commonParams.putAll(params as Map<String, String>)
                commonParams.putAll(request.signParams(commonParams))

                if (post) {
                    builder.url(request.getFullUrl())
                    builder.build()
                    BaseRequest.addFormBody(builder, commonParams)
                } else {
                    val urlBuilder = request.getFullUrl().toHttpUrlOrNull()?.newBuilder()
                    for ((key, value) in commonParams) {
                        urlBuilder?.addQueryParameter(key, value)
                    }
                    builder.url(urlBuilder.toString())
                    builder.method("GET", null)
                    builder.build()
                }

                request.addAccessTokenHeader(builder)
                if (!request.useAccessToken) {
                    builder.removeHeader("Access-Token")
                }

                val context = TalneNixConfig.context
                // With no context or no network, this block is skipped and the line after it
                // reports AgentData("", 0, null).
                if (context != null) {
                    var networkAvailable = false
                    try {
                        val connectivityManager = context.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        val networkInfo = connectivityManager.activeNetworkInfo
                        networkAvailable = networkInfo != null && networkInfo.isConnected
                    } catch (e: Exception) {
                    }
                    if (networkAvailable) {
                        // 当前网络可用
                        val netStartTime = System.currentTimeMillis()
                        val currentResponse = HttpClientExecutor.getHttpClient().newCall(builder.build()).execute()
                        response = currentResponse
                        BaseRequest.saveHitAbCode(currentResponse.header("hit_ab_code"))
                        val duration = System.currentTimeMillis() - netStartTime
                        val statusCode = currentResponse.code
                        val statParams = HashMap<String, String>()
                        statParams["path"] = path
                        // caller is "1" here and "0" in doRequest, which tells the two paths apart
                        // in the exception events.
                        statParams["caller"] = "1"
                        statParams["duration_time"] = duration.toString()
                        statParams["msg"] = currentResponse.toString()
                        statParams["sub_data"] = commonParams.entries.joinToString(", ") { "${it.key}=${it.value}" }
                        TalneNixAnalytics.trackException(statParams, "4", "0")
                        if (statusCode != 200) {
                            TalneNixAnalytics.trackException(statParams, "4", "1")
                            // A non-200 status still reaches the callback, with the real status
                            // code and headers but no data.
                            callback.onResult(AgentData("", statusCode, currentResponse.headers))
                            return
                        }
                        val body = currentResponse.body
                        if (body != null) {
                            // The body is read as Any through GsonUtils, so no model class is
                            // applied to it.
                            val data = GsonUtils.fromJsonSafely(Any::class.java, body.string())!!
                            callback.onResult(AgentData(data, statusCode, currentResponse.headers))
                        }
                        return
                    }
                }
                callback.onResult(AgentData("", 0, null))
            } catch (e: Exception) {
                val failStat = HashMap<String, String>()
                failStat["path"] = path
                failStat["caller"] = "1"
                // Here duration_time is measured from startTime, so it covers signing and the
                // network call together.
                failStat["duration_time"] = (System.currentTimeMillis() - startTime).toString()
                failStat["msg"] = e.message.toString()
                TalneNixAnalytics.trackException(failStat, "4", "1")
                callback.onResult(AgentData("", 0, null))
            } finally {
                BaseRequest.closeQuietly(response)
            }
        }
    }

    /**
     * Uses the shared cachedAccessToken first. Otherwise it asks MTAccount and treats a blank
     * result or any throwable as no token. useAccessToken takes accessTokenEnabled in both
     * branches.
     */
    init {
        val at = cachedAccessToken
        if (!at.isNullOrBlank()) {
            accessToken = at
            useAccessToken = accessTokenEnabled
        } else {
            val loaded = try {
                val t = MTAccount.getAccessToken()
                if (t.isNullOrBlank()) null else t
            } catch (_: Throwable) { null }
            accessToken = loaded
            useAccessToken = accessTokenEnabled
        }
    }

    /**
     * Sets the header only when useAccessToken is true and the token is non-blank, and otherwise
     * removes any Access-Token header. signParams uses the same condition, so the header and the
     * signed values agree.
     */
    open fun addAccessTokenHeader(builder: Request.Builder) {
        val headerToken: String? =
            accessToken?.takeIf { useAccessToken && it.isNotBlank() }
        if (null != headerToken) {
            builder.header("Access-Token", headerToken)
        } else {
            builder.removeHeader("Access-Token")
        }
    }

    /**
     * Desc: sig验证，对路径与参数进行加密
     */
    fun signParams(params: HashMap<String, String>): HashMap<String, String> {
        // Only the map's values are signed, in HashMap iteration order. The keys are not passed to
        // generatorSig.
        val signParams = ArrayList<String>(params.values)
        //If had access_token, need add to sign encrypt
        (accessToken?.takeIf { useAccessToken && it.isNotBlank() })?.also {
            signParams.add(it)
        }
        // Drops the first character of apiPath, so "/v1/foo" is signed as "v1/foo". An empty
        // apiPath makes substring throw.
        val path = apiPath.substring(1, apiPath.length)
        // Needs a non-null TalneNixConfig.context; doRequest checks for that before calling here.
        val encrypt =
            SigEntity.generatorSig(path, signParams.toTypedArray(), "YOUR_SIG_APP_ID", TalneNixConfig.context!!)

        // Only the three sig fields are returned, and the caller merges them into the request map.
        return HashMap<String, String>().apply {
            put("sig", encrypt.sig)
            put("sigVersion", encrypt.sigVersion)
            put("sigTime", encrypt.sigTime)
        }
    }

    abstract fun getEventName(): String

    /**
     * Returns false unless a subclass overrides it; the result is sent as client_enable_iab_unum.
     */
    open fun isIabEnabled(): Boolean {
        TalneNixConfig.context
        return false
    }

    /**
     * Requires TalneNixConfig.context to be non-null, because packageName is read through !!.
     */
    fun createCommonParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["client_os_type"] = "1"

        params["client_app_id"] = TalneNixConfig.context!!.packageName
        params["client_app_version"] = DeviceUtils.getVersionName(TalneNixConfig.context)
        params["client_sdk_version"] = "7.6.2"
        params["client_ui_version"] = "7.6.2"
        params["client_enable_iab_unum"] = if (isIabEnabled()) "1" else "0"

        // GidCache may return an empty string when no source produced a gid, and the empty value
        // is still sent.
        val gidStr = GidCache.getGid()
        MtssLog.info("createCommonParams", "sGid:$gidStr")
        params["client_gnum"] = gidStr


        // The Google channel maps to "3", and any other channel maps to "1".
        params["client_platform"] = if (TalneNixLogic.channel == TalneNixAppOptions.Channel.GOOGLE) "3" else "1"
        // Any throw while reading or converting the AB info leaves an empty array, which gives an
        // empty client_ab_codes value.
        val abIntArray = try {
            DeviceUtils.convertAbToIntArray(
                ABTestingManager.getAbInfo(TalneNixConfig.context, false, false, 3)
            )
        } catch (e: Throwable) {
            IntArray(0)
        }

        var abPositionList = ""
        for (i in abIntArray.indices) {
            abPositionList += abIntArray[i].toString() + ","
        }

        // Removes the trailing comma, so [12, 34] becomes "12,34" and [5] becomes "5". An empty
        // array stays an empty string.
        if (abPositionList.length > 1) {
            abPositionList = abPositionList.substring(0, abPositionList.length - 1)
        }
        MtssLog.info("abCode::", abPositionList)
        params["client_ab_codes"] = abPositionList


        if (includeDeviceInfo) {
            params["client_os_version"] = Build.VERSION.RELEASE
            params["client_model"] = Build.MODEL

            // AppUtil is tried first. If it throws, canObtainTimeZone is switched off for later
            // calls as well, and the default TimeZone is formatted as a GMT offset such as
            // "GMT+08:00" instead.
            var timeZoneGMT: String? = null
            var timeZoneObtained = false
            try {
                if (DeviceUtils.canObtainTimeZone) {
                    timeZoneGMT = AppUtil.getTimeZoneGMT()
                    timeZoneObtained = true
                }
            } catch (e: Throwable) {
                DeviceUtils.canObtainTimeZone = false
            }
            if (!timeZoneObtained) {
                try {
                    if (TimeZone.getDefault() != null) {
                        val format = SimpleDateFormat("'GMT'XXX")
                        format.timeZone = TimeZone.getDefault()
                        timeZoneGMT = format.format(Date())
                    }
                } catch (e: Throwable) {
                }
            }
            // 时区可能为 null，按原样写入
            @Suppress("UNCHECKED_CAST")
            val nullableParams = params as HashMap<String, String?>
            nullableParams["client_timezone"] = timeZoneGMT

            params["client_channel"] = channel
            // countryCode and expectedLanguage are resolved on first use and then kept in the
            // companion, so later locale changes are not picked up while they stay non-empty.
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = try {
                    Locale.getDefault().country
                } catch (e: Throwable) {
                    ""
                }
            }
            // client_language is read fresh on every call, unlike client_expected_language, which
            // keeps its first value.
            params["client_language"] = DeviceUtils.getLanguage()//APP 语言
            if (TextUtils.isEmpty(expectedLanguage)) {
                expectedLanguage = DeviceUtils.getLanguage()
            }
            params["client_country_code"] = countryCode
            params["client_expected_language"] = expectedLanguage
            // Sent only when the config holds a non-empty register country code.
            if (TalneNixConfig.registerCountryCode.isNotEmpty()) {
                params["client_register_country_code"] = TalneNixConfig.registerCountryCode
            }
        }
        return params
    }

    /**
     * Keeps the gid in the companion field, and a non-empty cached value is returned without any
     * lookup. Otherwise Teemo is asked first and GidServer only when Teemo yields empty, with a
     * failure from either source turned into an empty string.
     */
    object GidCache {
        @JvmStatic
        fun getGid(): String {
            if (gid.length > 0) return gid
            gid = runCatching { Teemo.getGid() ?: "" }.getOrDefault("")
            // An empty result is not treated as resolved, so the next call repeats the lookup.
            if (gid.isEmpty()) {
                runCatching {
                    gid = GidServer.getGid(TalneNixConfig.context) ?: ""
                }.onFailure {
                    // 当有的手机获取Gid有异常抛出可以记录一下
                    MtssLog.error(Throwable::class.java.simpleName, it, it.toString())
                }
            }
            TalneNixConfig.context
            // Always mirrored into TalneNixConfig.gid, even when empty.
            TalneNixConfig.gid = gid
            return gid
        }
    }

    /**
     * Records a failure event with the raw errorCode, then maps the code and delivers ErrorData on
     * a new coroutine scope. For example, B0202 is logged as B0202 but delivered as 30907. If both
     * the weak and the strong callback are given, each is called. A cleared weak reference is only
     * logged, so that caller gets no result.
     */
    fun <T> failCallback(
        params: HashMap<String, String>,
        errorCode: String,
        failInfo: String,
        callbackWeak: WeakReference<TalneNix.ResultCallback<in T>>?,
        callback: TalneNix.ResultCallback<in T>?,
        duration: Long
    ) {
        try {
            TalneNixAnalytics.trackResult(
                EventData(
                    getEventName(),
                    1,
                    errorCode,
                    failInfo,
                    params,
                    duration,
                    ""
                )
            )
        } catch (e: Throwable) {
            MtssLog.error(
                "SubRequest",
                e,
                "failCallback statistics error, code=$errorCode, info=$failInfo"
            )
        }
        val errorCodeStr = mapErrorCode(errorCode)
        // Delivery runs on a scope from CoroutineScopes.createScope(), not on the thread that ran
        // doRequest.
        CoroutineScopes.createScope().launch {
            callbackWeak?.takeIf { it.get() == null }?.also {
                MtssLog.info("SubRequest", "failCallback->callbackWeak.get() == null, code=$errorCode")
            }
            callbackWeak?.get()?.onFailure(ErrorData(errorCodeStr, failInfo))
            callback?.onFailure(ErrorData(errorCodeStr, failInfo))
        }
    }

    /**
     * Works like failCallback: records a success event with the raw response body in its data
     * field, then calls onSuccess on a new coroutine scope. requestBody holds the parsed response
     * object.
     */
    fun <T> successCallback(
        params: HashMap<String, String>,
        requestBody: T,
        callbackWeak: WeakReference<TalneNix.ResultCallback<in T>>?,
        callback: TalneNix.ResultCallback<in T>?,
        duration: Long,
        data: String
    ) {
        try {
            TalneNixAnalytics.trackResult(
                EventData(
                    getEventName(),
                    0,
                    "",
                    "",
                    params,
                    duration,
                    data
                )
            )
        } catch (e: Throwable) {
            MtssLog.error(
                "SubRequest",
                e,
                "successCallback statistics error"
            )
        }
        CoroutineScopes.createScope().launch {
            callbackWeak?.takeIf { it.get() == null }?.also {
                MtssLog.info("SubRequest", "successCallback->callbackWeak.get() == null")
            }
            callbackWeak?.get()?.onSuccess(requestBody)
            callback?.onSuccess(requestBody)
        }
    }

    /**
     * Returns at once; doAgencyRequest calls the ConfigCallback later on CoroutineScopes.scope.
     */
    fun subAgencyRequestGet(callback: TalneNix.ConfigCallback) {
        CoroutineScopes.scope.launch {
            doAgencyRequest(this@SubRequest, callback, false)
        }
    }

    fun subAgencyRequestPost(callback: TalneNix.ConfigCallback) {
        CoroutineScopes.scope.launch {
            doAgencyRequest(this@SubRequest, callback, true)
        }
    }

    /**
     * Callbacks that report isActive() are held only weakly, so a pending request does not keep a
     * departed caller alive, and that caller simply gets nothing. Other callbacks are held
     * strongly until delivery. An Error from isActive() counts as inactive, but an Exception is
     * not caught here.
     */
    fun <T> subRequestGet(
        callback: TalneNix.ResultCallback<in T>,
        clz: Class<T>
    ) {
        val isActive = try { callback.isActive() } catch (_: Error) { false }
        if (isActive) {
            val weakReference = WeakReference<TalneNix.ResultCallback<in T>>(callback)
            CoroutineScopes.scope.launch {
                doRequest(this@SubRequest, weakReference, null, clz, false, false)
            }
        } else {
            CoroutineScopes.scope.launch {
                doRequest(this@SubRequest, null, callback, clz, false, false)
            }
        }
    }

    /**
     * Same as subRequestGet, except it sends a form body and lets isNewDomain pick the other HTTP
     * client.
     */
    fun <T> subRequestPost(
        callback: TalneNix.ResultCallback<in T>,
        clz: Class<T>,
        isNewDomain: Boolean
    ) {
        val isActive = try { callback.isActive() } catch (_: Error) { false }
        if (isActive) {
            val weakReference = WeakReference<TalneNix.ResultCallback<in T>>(callback)
            CoroutineScopes.scope.launch {
                doRequest(this@SubRequest, weakReference, null, clz, true, isNewDomain)
            }
        } else {
            CoroutineScopes.scope.launch {
                doRequest(this@SubRequest, null, callback, clz, true, isNewDomain)
            }
        }
    }

}
