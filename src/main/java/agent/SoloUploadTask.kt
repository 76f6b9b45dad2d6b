/*
 * Sends one analytics event to the server right away, and stores it through the app's event
 * content provider when sending is not possible or fails. call() checks that CloudControlConfig is
 * ready and builds device info and parameters. It then encodes the event with DataAssembler into a
 * shared buffer under bufferLock, passes the bytes to DataSecurity and posts the result with
 * failover across a list of URLs. Every failure after the readiness check, except an unexpected
 * exception, ends in insertEvent. The companion's sequence counter, buffer and stream are shared
 * by all tasks and are used only while bufferLock is held.
 */
package agent

import android.app.Application
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import app.config.urls.AnalyticsUrlConfig
import com.renvozo.library.analytics.base.content.Constants
import com.renvozo.library.analytics.base.crypto.DataSecurity
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.network.FailoverPostHelper
import com.renvozo.library.analytics.base.network.NetworkClient
import com.renvozo.library.analytics.base.permission.AndPermissionClient
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.RandomUtil
import com.renvozo.library.datafinder.Case
import com.renvozo.library.datafinder.SoloHandler
import com.renvozo.library.datafinder.db.DataFinderStoreManager
import com.renvozo.library.datafinder.log.DataFinderLog
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

/**
 * run() drops the result; call it directly, or read resultCode afterwards, to get the outcome.
 */
class SoloUploadTask : SoloHandler, Runnable {
    val event : Case
    /**
     * Set in the constructor, so the event time is when the task was created, not when it uploads.
     */
    val timestamp: Long
    val customParams : String?
    val paramMap : Map<String,String>?
    companion object {
        // Incremented each time a task gets bufferLock and reaches encoding, whether or not the
        // upload then succeeds.
        var sequence: Long = 0
        // When either is null, call() makes a new instance for that call only and does not store
        // it here.
        var encoder: DataAssembler? = null
        var dataSecurity: DataSecurity? = null
        val bufferLock = ReentrantLock()
        // 524288 bytes is 512 KiB. The overflow path in call() may replace this array with one of
        // a different size, which later calls then use.
        var buffer: ByteArray = ByteArray(524288)
        val bufferStream: ByteArrayOutputStream = ByteArrayOutputStream(524288)
    }

    /**
     * Volatile so that a value written by the thread running call() is visible to threads reading
     * it afterwards.
     */
    @Volatile
    override var resultCode: Int = 0

    constructor(event : Case){
        this.event = event
        this.customParams = null
        this.paramMap = null
        this.timestamp = System.currentTimeMillis()
    }

    constructor(event : Case, params: String?){
        this.event = event
        this.customParams = params
        this.paramMap = null
        this.timestamp = System.currentTimeMillis()
    }

    constructor(event : Case, paramMap: Map<String,String>){
        this.event = event
        this.customParams = null
        this.paramMap = paramMap
        this.timestamp = System.currentTimeMillis()
    }

    /**
     * Priority: customParams as given, else paramMap as a JSON object ("" if conversion throws),
     * else the event's own params, skipping null entries and empty keys or values. Example: a=1
     * and b="" give {"a":"1"}.
     */
    fun buildParams(): String {
        if(null != customParams){
            return customParams
        }
        if (null != paramMap) {
            try {
                return JSONObject(paramMap).toString()
            } catch (e: Throwable) {
                DataFinderLog.e("SoloUploadThread", e.toString())
                return ""
            }
        }
        val params = JsonUtil.with(JSONObject())
        if (event.mParams.size != 0) {
            for (p in event.mParams) {
                if (null != p && !TextUtils.isEmpty(p.mKey) && !TextUtils.isEmpty(p.mValue)) {
                    params.put(p.mKey, p.mValue)
                }
            }
        }
        return  params.get().toString()
    }

    /**
     * Returns 2 when the provider's new row id is above 0. It returns -6 when the insert gives no
     * uri, an empty id or an id of 0 or less, and errorcode if anything throws. Example: a uri
     * ending in events/42 has the path segments events and 42, so the id is 42 and the result is
     * 2.
     */
    fun insertEvent(app: Application, errorcode: Int, params: String?,deviceInfo: String?): Int {
        try {
            val cv = ContentValues()
            cv.put("event_id", event.mName)
            cv.put("event_type", event.mType)
            cv.put("event_source", event.mSource)
            cv.put("time", timestamp)
            cv.put("duration", event.mDuration)
            cv.put("params", params)
            cv.put("device_info", deviceInfo ?: "")
            cv.put(
                "event_priority",
                1
            )
            cv.put(
                "event_persistent",
                0
            )
            val resolver: ContentResolver = app.contentResolver
            val eventUri: Uri = Uri.parse(
                "content://" + app.packageName + ".mtdatafinder.EventDbProvider" + "/" + "events"
            )
            val newEvent = resolver.insert(eventUri, cv)
            var segment : String? = null
            resultCode = ((
                    if (null == newEvent
                        || TextUtils.isEmpty(
                            newEvent.pathSegments[1].also { segment = it }
                        )
                    ) -1L else segment!!.toLong()
                    ).let { eventId -> if (eventId > 0) 2 else -6 })
        } catch (e: Throwable) {
            DataFinderLog.e("SoloUploadThread", e.toString())
            resultCode = errorcode
        }
        return resultCode
    }

    /**
     * Codes set here: 1 for sent and accepted, -3 for config not ready and -1 for an unexpected
     * exception. Every other failure returns insertEvent's code, so -4 or -5 appears only if the
     * insert itself throws.
     */
    override fun call(): Int {
        // Timing and debug logging run only at log level DEBUG or lower.
        val isDebug = DataFinderLog.level <= Log.DEBUG
        resultCode = 0
        val config = CloudControlConfig
        val app = CloudControlConfig.application
        if (!config.isInitialized() || null == app) {
            DataFinderLog.e("SoloUploadThread", "fatal error, context not init!")
            resultCode = -3
            return resultCode
        }
        val assembler: DataAssembler = encoder ?: DataAssembler()
        val security: DataSecurity = dataSecurity ?: DataSecurity(config)
        try {
            // Without network permission nothing is encoded; the event goes straight to the
            // provider with the device info kept by DataFinderStoreManager.
            if (!AndPermissionClient.allowRequestWithNetwork(config, "SoloUploadThread")) {
                return insertEvent(
                    app,
                    -4,
                    buildParams(),
                    DataFinderStoreManager.getDeviceInfo(app)
                )
            }
            // The main process uses a copy of the live device info plus the SDK version and the
            // current session id. Other processes read the device info kept by
            // DataFinderStoreManager.
            val deviceInfo = if (AppUtil.isMainProcess(app)) {
                val instance: JsonUtil.JsonIgnoreErrorWrapper =
                    JsonUtil.with(EventDeviceInfoHelper.getCopyJSONObject())
                instance.put("sdk_version", "1.9.3")
                instance.put("session_id", SessionInfo.sessionId)
                instance
            } else {
                JsonUtil.with(DataFinderStoreManager.getDeviceInfo(app))
            }
            // A non-empty paramMap goes to the encoder as a map with params set to null, so the
            // store paths below rebuild the JSON with buildParams().
            val params = if (null != paramMap && paramMap.isNotEmpty()) {
                null
            } else {
                buildParams()
            }
            val startTimestamp: Long = if (isDebug) {
                SystemClock.elapsedRealtime()
            } else {
                0
            }
            var sign_data: ByteArray = byteArrayOf()
            try {
                // Waits at most 500 ms. On timeout the exception is caught below, sign_data stays
                // empty and the event is stored.
                if (!bufferLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                    throw UnsupportedOperationException("lock failure!")
                }
                val stream = bufferStream
                val buffer = buffer
                var dataLen: Int
                try {
                    dataLen = assembler.writeOnceData(
                        stream,
                        buffer,
                        event.mName,
                        timestamp,
                        event.mType,
                        event.mSource,
                        params,
                        paramMap,
                        RandomUtil.getHighAppLifeRandomIntAndIncreaseId(),
                        sequence++,
                        deviceInfo
                    )
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // 尝试扩容
                    val ndataLen = stream.size() + 6
                    // On overrun, the encoded stream is reframed into an array of exact size: a
                    // 2-byte short 1, a 4-byte length, then the stream bytes. Example: a
                    // 600000-byte stream gives an array and a dataLen of 600006.
                    Companion.buffer = ByteArray(ndataLen)
                    dataLen = ndataLen
                    val sBuf = ByteBuffer.wrap(Companion.buffer, 0, dataLen)
                    sBuf.putShort(1.toShort())
                    sBuf.putInt(stream.size())
                    sBuf.put(stream.toByteArray())
                }
                if (dataLen > 0) {
                    DataFinderLog.i("SoloUploadThread",
                        "SoloDF want upload data len:${dataLen}")
                }
                // Passes only the first dataLen bytes of the shared buffer, and does so still
                // under the lock because the next task reuses that buffer.
                sign_data = security.process(Companion.buffer, 0, dataLen)
            } catch (e: Throwable) {
                DataFinderLog.w("SoloUploadThread", "SoloDF as fail: ${e}")
            } finally {
                // tryLock may have failed, and calling unlock without holding the lock would throw
                // IllegalMonitorStateException.
                if (bufferLock.isHeldByCurrentThread) bufferLock.unlock()
            }
            if (isDebug) {
                val usedTimestamp = SystemClock.elapsedRealtime() - startTimestamp
                DataFinderLog.d("SoloUploadThread", "dt pro cost $usedTimestamp")
            }
            // The -2 is replaced by whatever insertEvent returns.
            if (sign_data.isEmpty()) {
                resultCode = -2
                return insertEvent(app,
                    -4, params ?: buildParams(), deviceInfo.toString())
            }
            if (isDebug) {
                DataFinderLog.d(
                    "SoloUploadThread", "case name=" + event.mName
                            + " type=" + event.mType
                            + " source=" + event.mSource
                            + " duration=" + event.mDuration
                            + " flag=" + event.mFlags
                            + " params=" + buildParams()
                            + " deviceInfo=" + deviceInfo
                )
                DataFinderLog.d(
                    "SoloUploadThread",
                    "Post: request data len:" + sign_data.size
                )
            }
            val data = sign_data
            // testMode selects uData.tDf and tBDf instead of df and bDf; both lists use the /plain
            // path.
            val list = if (CloudControlConfig.testMode) {
                val uData = Constants.uData
                AnalyticsUrlConfig.buildUrlList(
                    uData.tDf,
                    uData.tBDf,
                    "/plain"
                )
            } else {
                val uData = Constants.uData
                AnalyticsUrlConfig.buildUrlList(
                    uData.df,
                    uData.bDf,
                    "/plain"
                )
            }
            val w: NetworkClient.HttpResponse =
                FailoverPostHelper.postWithFailover(list, data, CloudControlConfig.testMode)
            // Not connected or errorCode 3 counts as a connect failure; any 5xx status (503 / 100
            // = 5) or errorCode 4 counts as a server or read failure. Both store the event.
            if (!w.isConnected || w.errorCode == 3) {
                DataFinderLog.e("SoloUploadThread", "Post: connect timeout")
                return insertEvent(
                    app,
                    -4,
                    params ?: buildParams(),
                    deviceInfo.toString()
                )
            }
            if (w.httpCode / 100 == 5 || w.errorCode == 4) {
                DataFinderLog.e("SoloUploadThread", "Post: 5xx or read timeout")
                return insertEvent(
                    app,
                    -4,
                    params ?: buildParams(),
                    deviceInfo.toString()
                )
            }
            val result = w.body
            if (result == null || result.isEmpty()) {
                DataFinderLog.e(
                    "SoloUploadThread",
                    "Post: http response data is null or empty. http-code:" + w.httpCode
                )
                return insertEvent(
                    app, -4,
                    params ?: buildParams(),
                    deviceInfo.toString()
                )
            }
            val resultMsg = String(result, Charsets.UTF_8)
            DataFinderLog.i(
                "SoloUploadThread",
                "Post: http response code:%s result:%s",
                w.httpCode,
                resultMsg
            )
            // Only a body that is exactly "T" in UTF-8 counts as accepted; any other text stores
            // the event with fallback code -5.
            if (!resultMsg.equals("T")) {
                return insertEvent(
                    app, -5, params
                        ?: buildParams(), deviceInfo.toString()
                )
            }
            resultCode = 1
        } catch (e: Throwable) {
            DataFinderLog.e("SoloUploadThread", "", e)
            resultCode = -1
        }
        return resultCode
    }

    override fun run() {
        call()
    }
}
