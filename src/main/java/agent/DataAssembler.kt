/*
 * Turns stored analytics events into a binary upload payload. Each read of encodeArrayByte first
 * deletes the rows sent by the previous build. It then queries the events content provider and
 * passes the cursor to writeRecords, which encodes each row through encodeEvent into a
 * length-prefixed block and records its id in eventIds. The payload is a 2-byte record count
 * followed by those blocks; writeOnceData frames a single event the same way with a count of 1.
 * encodeEvent writes a fixed sequence of fields, replacing device-related ones with empty or null
 * values when the matching privacy control is off.
 */
package agent

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.crypto.DataAssemblerUtils
import com.renvozo.library.analytics.base.crypto.lightavro.BinaryEncoder
import com.renvozo.library.analytics.base.crypto.lightavro.EncoderFactory
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.library.datafinder.log.DataFinderLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * All identity fields are read once from CloudControlConfig in init, so later config changes do
 * not reach an existing instance.
 */
class DataAssembler() {

    /**
     * Taken from CloudControlConfig.appKey, or "" when that is null; written into every encoded
     * event right after the params.
     */
    val appKey: String
    /**
     * This and the next two fields stay "" when CloudControlConfig.application is null at
     * construction.
     */
    val signatureMd5: String
    val packageName: String
    val resolution: String
    /**
     * Row ids, as strings, of the events encoded by the last writeRecords call. The rows are
     * deleted only by clearEventIds, which runs at the start of the next encodeArrayByte read.
     */
    var eventIds: LinkedList<String> = LinkedList()
    /**
     * Raised on every encodeArrayByte read. Once it passes MAX_BUILD_COUNT (8), the ninth and
     * every later read on this instance returns null.
     */
    var buildCount = 0

    /**
     * One instance is reused for every row in writeRecords, so each row overwrites all fields
     * before it is logged and encoded.
     */
    inner class EventRecord {
        var recordId: Long = 0
        var eventId = ""
        var eventType = 0
        var eventSource = 0
        var time: Long = 0
        var duration: Long = 0
        var params: String? = null
        var deviceInfo: String? = null
        var logType = 0
        var logId: Long = 0
        var logOrder: Long = 0

        /**
         * The switch states, permissions and bssid entries are constant text, because the record
         * has no such fields.
         */
        override fun toString(): String {
            return "Model{" +
                    "mId=" + recordId +
                    ", mEventId='" + eventId + '\'' +
                    ", mEventType=" + eventType +
                    ", mEventSource=" + eventSource +
                    ", mTime=" + time +
                    ", mDuration=" + duration +
                    ", mParams='" + params + '\'' +
                    ", mDeviceInfo='" + deviceInfo + '\'' +
                    ", mLogType=" + logType +
                    ", mSwitchStates='null'" +
                    ", mPermissions='null'" +
                    ", mBssid='null'" +
                    ", mLogId=" + logId +
                    ", mLogOrder=" + logOrder +
                    '}'
        }
    }

    init {
        val configInstance = CloudControlConfig
        val key = CloudControlConfig.appKey
        appKey = key ?: ""
        val context = CloudControlConfig.application
        if (context != null) {
            signatureMd5 = AppUtil.getSignatureMd5(context)
            packageName = context.packageName
            resolution = DeviceUtil.HardwareUtil.getResolution(context, configInstance)
        } else {
            signatureMd5 = ""
            packageName = ""
            resolution = ""
        }

        DataFinderLog.d(
            "CaseDataAssembler", "DataAssembler with AppKey[%s] AppSign[%s] Package[%s] Resolution[%s] OSType[%s] SDKType[%s]",
            appKey, signatureMd5, packageName, resolution, "android", "android"
        )
    }

    /**
     * Returns the frame length. For example, 120 encoded bytes give 120 + 2 + 4 = 126. If outArray
     * is too small, it throws before anything is written into it. ByteBuffer writes the short and
     * int big-endian.
     */
    @Throws(IOException::class)
    fun writeOnceData(
        onceOutStream: ByteArrayOutputStream,
        outArray: ByteArray,
        eventId: String,
        time: Long,
        eventType: Int,
        eventSource: Int,
        params: String?,
        paramsMap: Map<String, String>?,
        logId: Long,
        logOrder: Long,
        deviceInfo: JsonUtil.JsonIgnoreErrorWrapper
    ): Int {
        encodeEvent(
            onceOutStream, eventId, time,
            eventType, eventSource, params, paramsMap, logId, logOrder, deviceInfo
        )

        val encodeSize = onceOutStream.size()
        // 2 bytes for the record-count short and 4 for the length int.
        val needLength: Int = encodeSize + 2 + 4
        if (needLength > outArray.size) {
            throw ArrayIndexOutOfBoundsException("cache byte is not enough!")
        }
        // Wrapping with length needLength starts writing at index 0 and stops the buffer at the
        // frame end.
        val buffer: ByteBuffer = ByteBuffer.wrap(outArray, 0, needLength)
        buffer.putShort(1.toShort())
        buffer.putInt(encodeSize)
        buffer.put(onceOutStream.toByteArray())
        return needLength
    }

    //Write avro data to file
    fun writeRecords(cursor: Cursor?, stream: ByteArrayOutputStream): Short {
        // This forgets earlier ids without deleting their rows. Callers that want those rows
        // removed must call clearEventIds first, as encodeArrayByte does.
        eventIds.clear()

        // Counts the records written and is returned as the payload's leading short. The loop
        // stops at 127 records, and rows beyond that stay stored for a later build.
        var size: Short = 0
        val model = EventRecord()
        model.eventId = ""
        // Shared by all rows; encodeEvent resets it before each encode, so it holds only the
        // current row.
        val out = ByteArrayOutputStream()
        // moveToNext runs before the size test, so when 127 records are done the cursor moves once
        // more without that row being read. A null cursor throws here.
        while (cursor!!.moveToNext() && size < 127) {
            // Columns are read by position: 0 to 7 in order, then 10 for the log id. Columns 8 and
            // 9 are not read.
            val id: Long = cursor.getLong(0)
            val eventId = cursor.getString(1)
            val eventType: Int = cursor.getInt(2)
            val eventSource: Int = cursor.getInt(3)
            val time: Long = cursor.getLong(4)
            val duration: Long = cursor.getLong(5)
            val params: String? = cursor.getString(6)
            val deviceInfo: String? = cursor.getString(7)
            val logId: Long = cursor.getLong(10)
            // The id is added before encoding, so the row is deleted on the next build even if
            // encoding it fails below.
            eventIds.add(java.lang.Long.toString(id))
            model.recordId = id
            model.eventId = eventId
            model.eventType = eventType
            model.eventSource = eventSource
            model.time = time
            model.duration = duration
            model.params = params
            model.deviceInfo = deviceInfo
            // logType and duration appear only in the debug log; encodeEvent does not receive
            // them.
            model.logType =
                if (CloudControlConfig.testMode) 2 else 1
            model.logId = logId
            // The log order sent is the row id itself.
            model.logOrder = id
            // Builds the log text only when the log level is below INFO.
            if (DataFinderLog.level < Log.INFO) {
                DataFinderLog.d("CaseDataAssembler", "Assembler:%s", model)
            }

            // A failure is only logged. The row is still framed below with whatever out holds at
            // that point, and it is still counted.
            try {
                encodeEvent(
                    out, model.eventId, model.time,
                    model.eventType, model.eventSource, model.params, null, model.logId, model.logOrder,
                    JsonUtil.with(if ((model.deviceInfo != null)) model.deviceInfo!! else "")
                )
            } catch (e: Throwable) {
                DataFinderLog.e("CaseDataAssembler", "", e)
            }

            // Each block is a 4-byte big-endian length followed by the bytes. For example, 80
            // encoded bytes become an 84-byte block.
            val write = ByteArray(out.size() + 4)
            val buffer: ByteBuffer = ByteBuffer.wrap(write)
            buffer.putInt(out.size())
            buffer.put(out.toByteArray())
            try {
                // A failed write is logged, and the record is still counted in size.
                stream.write(write)
            } catch (e: Exception) {
                DataFinderLog.e("CaseDataAssembler", "", *arrayOf<Any>(e))
            }
            size++
        }
        IoUtil.close(out)

        return size
    }

    /**
     * The write order below is the record layout a reader must follow. Every if/else pair writes
     * one value into the same slot in both branches, so later fields keep their positions. The
     * stream is reset first, so it ends up holding only this event.
     */
    @Throws(IOException::class)
    fun encodeEvent(
        stream: ByteArrayOutputStream,
        eventId: String,
        time: Long,
        eventType: Int,
        eventSource: Int,
        params: String?,
        paramsMap: Map<String, String>?,
        logId: Long,
        logOrder: Long,
        deviceInfo: JsonUtil.JsonIgnoreErrorWrapper
    ) {
        val config: CloudControlConfig = CloudControlConfig
        stream.reset()

        // Writes straight into the stream; the flush at the end makes the bytes visible to callers
        // reading its size.
        val encoder: BinaryEncoder = EncoderFactory.get().directBinaryEncoder(stream, null)

        encoder.writeString(eventId)
        encoder.writeLong(time)
        encoder.writeInt(eventType)
        encoder.writeInt(eventSource)

        var useRuntime = true

        // A non-empty paramsMap takes precedence over the params string. For eventType > 0, it
        // writes union index 1 and then the map; otherwise it writes index 0 and the map is not
        // sent.
        if (paramsMap != null && !paramsMap.isEmpty()) {
            if (eventType > 0) {
                if (paramsMap.isEmpty()) {
                    encoder.writeIndex(0)
                } else {
                    encoder.writeIndex(1)
                    // Map encoding: item count first, startItem before each key/value pair, then
                    // the end marker.
                    encoder.writeMapStart()
                    encoder.setItemCount(paramsMap.size)
                    for ((key, value) in paramsMap) {
                        encoder.startItem()
                        encoder.writeString(key)
                        encoder.writeString(value)
                    }
                    encoder.writeMapEnd()
                }
            } else {
                encoder.writeIndex(0)
            }
        } else {
            // An empty or null paramsMap, which is always the case from writeRecords, leaves the
            // params string to DataAssemblerUtils.writeParams.
            DataAssemblerUtils.writeParams(encoder, eventType, params)
        }

        encoder.writeString(appKey)

        // App version defaults to "" and version code to 0 when the device info lacks them.
        encoder.writeString(deviceInfo.getString("app_version", ""))
        encoder.writeInt(deviceInfo.getInt("app_version_code", 0))
        encoder.writeString("android")
        DataAssemblerUtils.writeNullableString(
            encoder,
            deviceInfo.getString("sdk_version", null)
        )

        // For example, outside base mode, "" here switches model, OS version, fingerprint,
        // language and brand to runtime lookups, while a stored "X1" makes all five come from
        // deviceInfo.
        val kModel = deviceInfo.getString("device_model", "")
        // runtime values are used only outside base mode and when the stored model is missing
        useRuntime =
            useRuntime and (!CloudControlConfig.isBaseMode && TextUtils.isEmpty(kModel))

        // This one control gates model, resolution, OS version, fingerprint, language, brand, CPU
        // info and battery info. When it is off, the model slot gets "" and the others get null.
        val control: Boolean =
            config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)
        if (control) {
            if (useRuntime) {
                val model: String = DeviceUtil.HardwareUtil.getDeviceModel(
                    CloudControlConfig
                )
                encoder.writeString(model)
            } else {
                encoder.writeString(kModel)
            }
            DataAssemblerUtils.writeNullableString(encoder, resolution)
        } else {
            encoder.writeString("")
            DataAssemblerUtils.writeNullableString(encoder, null)
        }
        DataAssemblerUtils.writeNullableString(
            encoder,
            deviceInfo.getString("channel", null)
        )
        // Gates both the network type and, further down, the carrier.
        val controlNet: Boolean = config.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)
        if (controlNet) {
            DataAssemblerUtils.writeNullableString(
                encoder,
                deviceInfo.getString("network", null)
            )
        } else {
            DataAssemblerUtils.writeNullableString(encoder, null)
        }
        DataAssemblerUtils.writeNullableString(encoder, "android")

        if (control) {
            if (useRuntime) {
                DataAssemblerUtils.writeNullableString(
                    encoder,
                    DeviceUtil.HardwareUtil.getOSVersion(CloudControlConfig)
                )
                DataAssemblerUtils.writeNullableString(
                    encoder,
                    DeviceUtil.HardwareUtil.getDeviceFingerprint(CloudControlConfig)
                )
                DataAssemblerUtils.writeNullableString(
                    encoder,
                    AppUtil.getLanguageAndCountryCombine()
                )
            } else {
                DataAssemblerUtils.writeNullableString(
                    encoder,
                    deviceInfo.getString("os_version", null)
                )
                DataAssemblerUtils.writeNullableString(
                    encoder,
                    deviceInfo.getString("fingerprint", null)
                )
                DataAssemblerUtils.writeNullableString(
                    encoder,
                    deviceInfo.getString("language", null)
                )
            }
        } else {
            DataAssemblerUtils.writeNullableString(encoder, null)
            DataAssemblerUtils.writeNullableString(encoder, null)
            DataAssemblerUtils.writeNullableString(encoder, null)
        }

        if (controlNet) {
            DataAssemblerUtils.writeNullableString(
                encoder,
                deviceInfo.getString("carrier", null)
            )
        } else {
            DataAssemblerUtils.writeNullableString(encoder, null)
        }
        DataAssemblerUtils.writeNullableString(encoder, deviceInfo.getString("uid", null))

        if (config.isPrivacyControlOn(PrivacyControl.C_TIMEZONE)) {
            DataAssemblerUtils.writeNullableString(
                encoder,
                deviceInfo.getString("timezone", null)
            )
        } else {
            DataAssemblerUtils.writeNullableString(encoder, null)
        }

        // Package name, followed by a slot that is always null.
        DataAssemblerUtils.writeNullableString(encoder, packageName)
        DataAssemblerUtils.writeNullableString(encoder, null)

        // The gid is looked up first in deviceInfo, then in the shared device-info JSON copy, then
        // from the registered provider. The provider must be a FakerGidProvider, or the cast
        // throws out of encodeEvent.
        if (config.isPrivacyControlOn(PrivacyControl.C_GID)) {
            var gid: String? = deviceInfo.getString("gid", null)
            if (gid == null || gid.isEmpty()) {
                gid = EventDeviceInfoHelper.getCopyJSONObject().optString("gid", null)
                if (gid == null || gid.isEmpty()) {
                    val gidProvider1: Gid.GidProvider? = config.getGidProvider()
                    gid = if (gidProvider1 != null) (gidProvider1 as FakerGidProvider).get(config, null, false)?.id else null
                }
            }
            DataAssemblerUtils.writeNullableString(encoder, gid)
        } else {
            DataAssemblerUtils.writeNullableString(encoder, null)
        }
        if (control) {
            if (useRuntime) {
                DataAssemblerUtils.writeNullableString(
                    encoder, DeviceUtil.HardwareUtil.getDeviceBrand(
                        CloudControlConfig
                    )
                )
            } else {
                DataAssemblerUtils.writeNullableString(
                    encoder,
                    deviceInfo.getString("brand", "")
                )
            }
        } else {
            DataAssemblerUtils.writeNullableString(encoder, null)
        }
        DataAssemblerUtils.writeNullableAbInfo(
            encoder,
            deviceInfo.getString("ab_info", null)
        )
        // Defaults to 2 when the stored info has no root flag.
        encoder.writeInt(deviceInfo.getInt("is_root", 2))

        DataAssemblerUtils.writeNullableString(encoder, signatureMd5)

        //android id
        if (config.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
            // An empty stored value falls back to the first element returned by
            // getProcessesAndroidId.
            var androidId = deviceInfo.getString("android_id", null)
            if (androidId == null || androidId.isEmpty()) {
                androidId = EventDeviceInfoHelper.getProcessesAndroidId(config)[0]
            }
            DataAssemblerUtils.writeNullableString(encoder, androidId)
        } else {
            DataAssemblerUtils.writeNullableString(encoder, null)
        }
        // A slot that is always null, written after the android id.
        DataAssemblerUtils.writeNullableString(encoder, null)

        //oaid
        if (config.isPrivacyControlOn(PrivacyControl.C_MSA_IDS)) {
            var valueOa: String? = deviceInfo.getString("oaid", null)
            if (TextUtils.isEmpty(valueOa)) {
                // The stored OAID from persistence is used when the event's own value is empty.
                valueOa = EventDeviceInfoHelper.getStoreValue(
                    config,
                    Persistence.DEVICE_ID_OAID, null
                )
                // 尝试次数
                if (TextUtils.isEmpty(valueOa) && oaIdRetryLeft-- > 0) {
                    // oaIdRetryLeft is shared by all instances and is decremented on every empty
                    // lookup, so only the first two empty lookups request a refresh. The callback
                    // is empty, so this event still carries the empty value.
                    OaIdManagerUtils.updateOaIDAndAdID({ _, _, _, _ -> }, config)
                }
            }
            DataAssemblerUtils.writeNullableString(encoder, valueOa)
        } else {
            DataAssemblerUtils.writeNullableString(encoder, null)
        }

        if (config.isPrivacyControlOn(PrivacyControl.C_ADVERTISING_ID)) {
            val valueAd = deviceInfo.getString("advertising_id", null)
            if (TextUtils.isEmpty(valueAd)) {
                val adsAttr = EventDeviceInfoHelper.getAdsAttr()
                // Unlike the OAID path, the refreshed id is written directly. adIdRetryLeft allows
                // two refreshes in total across all instances, the same way.
                val adIdString = if (TextUtils.isEmpty(adsAttr) && adIdRetryLeft-- > 0) {
                    OaIdManagerUtils.updateADID(config)
                } else {
                    adsAttr
                }
                DataAssemblerUtils.writeNullableString(encoder, adIdString)
            } else {
                DataAssemblerUtils.writeNullableString(encoder, valueAd)
            }
        } else {
            DataAssemblerUtils.writeNullableString(encoder, null)
        }
        // Two slots that are always null.
        DataAssemblerUtils.writeNullableString(encoder, null)
        DataAssemblerUtils.writeNullableString(encoder, null)


        // Only CPU and battery info depend on the hardware control; RAM and ROM info are always
        // sent.
        if (control) {
            DataAssemblerUtils.writeNullableStringMap(
                encoder,
                deviceInfo.getString("cpu_info", null)
            )
        } else {
            DataAssemblerUtils.writeNullableStringMap(encoder, null)
        }
        DataAssemblerUtils.writeNullableStringMap(
            encoder,
            deviceInfo.getString("ram_info", null)
        )
        DataAssemblerUtils.writeNullableStringMap(
            encoder,
            deviceInfo.getString("rom_info", null)
        )
        if (control) {
            DataAssemblerUtils.writeNullableStringMap(
                encoder,
                deviceInfo.getString("battery_info", null)
            )
        } else {
            DataAssemblerUtils.writeNullableStringMap(encoder, null)
        }
        // Log id and order are sent as decimal strings, followed by the session id and the GPU and
        // CPU levels.
        DataAssemblerUtils.writeNullableString(encoder, "$logId")
        DataAssemblerUtils.writeNullableString(encoder, "$logOrder")
        DataAssemblerUtils.writeNullableString(encoder, deviceInfo.getString("session_id", null))
        DataAssemblerUtils.writeNullableString(
            encoder,
            DeviceLevelCollector.getGPULevel(CloudControlConfig.application)
        )
        DataAssemblerUtils.writeNullableString(
            encoder,
            DeviceLevelCollector.getCPULevel(CloudControlConfig.application)
        )
        // Defaults to 0 when the stored info lacks it.
        DataAssemblerUtils.writeNullableInt(
            encoder,
            deviceInfo.getInt("env_digits", 0)
        )
        encoder.flush()
    }


    /**
     * A getter with side effects: every read deletes the previous batch, counts toward the build
     * cap and queries the store. It returns null when capped, when the query fails, or when there
     * are no rows. For example, three records of 50, 60 and 70 encoded bytes give blocks of 54 +
     * 64 + 74 = 192 bytes and a 194-byte payload.
     */
    val encodeArrayByte: ByteArray?
        get() {
            // Deletion comes before the cap check, so the previous batch is removed even on a read
            // that returns null.
            clearEventIds()
            if (++buildCount > MAX_BUILD_COUNT) {
                DataFinderLog.w("CaseDataAssembler", "BuildOnceData count is maximum number of MAX_BUILD_COUNT.")
                return null
            }

            var buildResult: ByteArray? = null

            eventIds = LinkedList<String>()

            // Throws if CloudControlConfig.application is not set.
            val contentResolver: ContentResolver = CloudControlConfig.application!!.contentResolver
            val cursor: Cursor? = try {
                // Rows come highest priority first and newest first within a priority, so with
                // more than 127 rows the oldest low-priority events wait.
                contentResolver.query(
                    Uri.parse(
                        "content://" + CloudControlConfig.application!!.packageName +
                                ".mtdatafinder.EventDbProvider" + "/" + "events"
                    ),
                    null,
                    null,
                    null,
                    "event_priority DESC,_id DESC"
                )
            } catch (e: Exception) {
                DataFinderLog.e("DataFinderStoreManager", e.message)
                null
            }

            if (cursor == null) {
                return null
            }

            val out = ByteArrayOutputStream()
            try {
                val size = writeRecords(cursor, out)
                DataFinderLog.i("CaseDataAssembler", "Build upload size:$size")
                // Both the cursor and the stream are closed before this early return.
                if (size.toInt() == 0) {
                    cursor.close()
                    IoUtil.close(out)
                    return null
                }
                val packSize = 2 + out.size()

                val buffer: ByteBuffer = ByteBuffer.wrap(ByteArray(packSize))
                buffer.putShort(size)
                buffer.put(out.toByteArray())

                buildResult = buffer.array()
            } catch (e: Throwable) {
                DataFinderLog.e("CaseDataAssembler", "Failed buildOnceData:" + e.message)
            }

            cursor.close()
            IoUtil.close(out)

            return buildResult
        }

    /**
     * For example, ids ["5", "9"] give "_id IN (5,9)". With no ids nothing is deleted. The ids
     * come from getLong, so they are numeric when inlined into the clause.
     */
    fun clearEventIds() {
        val builder = StringBuilder()
        if (!eventIds.isEmpty()) {
            val iterator: Iterator<String> = eventIds.iterator()
            while (iterator.hasNext()) {
                builder.append(iterator.next())
                builder.append(",")
            }
            // The substring drops the trailing comma.
            val where: String = "_id IN (" + StringBuilder(
                builder.substring(
                    0,
                    builder.length - 1
                )
            ) + ")"

            val resolver: ContentResolver = CloudControlConfig.application!!.contentResolver

            try {
                resolver.delete(
                    Uri.parse(
                        "content://" +
                                CloudControlConfig.application!!.packageName +
                                ".mtdatafinder.EventDbProvider" + "/" + "events"
                    ), where, null
                )
            } catch (e: Exception) {
                // A failed delete is only logged; the list is still cleared, so those rows are not
                // deleted by any later call.
                DataFinderLog.e("DataFinderStoreManager", e.toString())
            }
            eventIds.clear()
        }
    }

    companion object {
        private const val MAX_BUILD_COUNT = 8

        @JvmField
        var oaIdRetryLeft = 2

        @JvmField
        var adIdRetryLeft = 2
    }
}
