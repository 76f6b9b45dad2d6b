/*
 * Turns stored analytics events into one upload batch. buildOnceData deletes the rows sent by the
 * previous batch, queries the event store by priority and then insertion order, and hands the
 * cursor to writeEvents. writeEvents encodes each row as a fixed sequence of binary fields, built
 * from the row's columns and its device-info JSON. Fields whose privacy control is off are written
 * as blanks or nulls, and each record is prefixed with its byte length. pendingEventIds is shared
 * state: writeEvents fills it with the row ids it encoded, and deletePendingEvents, run at the
 * start of the next buildOnceData, deletes those rows.
 */
package com.bradalin.event

import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.crypto.DataAssemblerUtils
import com.renvozo.library.analytics.base.crypto.lightavro.EncoderFactory
import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.PayCountryUtil
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.db.EventStoreManager
import com.renvozo.library.analytics.sdk.utils.OaIdManager
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * The processor that construct the batch which ready to upload.
 */
class EventDataAssembler(val teemoContext: TeemoContext) {
    /**
     * Row ids, as strings, of the events encoded into the latest batch. It is cleared at the start
     * of writeEvents and read by deletePendingEvents to build its IN clause.
     */
    var pendingEventIds = LinkedList<String>()
    /**
     * logId of the first row written in the last writeEvents pass that has a nonzero logId,
     * because 0 doubles as "not set yet". It is reset to 0 before each pass.
     */
    var firstEventTime: Long = 0
    /**
     * Event ids exactly nine characters long seen in the last writeEvents pass. The list is
     * cleared at the start of each pass.
     */
    val deviceIds = LinkedList<String>()
    /**
     * Number of buildOnceData calls on this instance. It is never reset here, so once it passes
     * MAX_BUILD_COUNT every later call returns null.
     */
    var buildCount = 0

    /**
     * The AppKey of the App.
     */
    val appKey: String
    /**
     * The sign md5 of the App.
     */
    val signatureMd5: String
    /**
     * The package name of the App.
     */
    val packageName: String
    /**
     * The resolution of the screen.
     */
    val resolution: String

    /**
     * Reads the app-wide values once, so each encoded event reuses them instead of querying the
     * context per row.
     */
    init {
        appKey = teemoContext.getAppKey()
        val context = teemoContext.getContext()
        signatureMd5 = AppUtil.getSignatureMd5(context)
        packageName = context.packageName
        // Resolution is computed once here, but it is only written into a record when the
        // hardware-accessories privacy control is on.
        resolution = DeviceUtil.HardwareUtil.getResolution(context, teemoContext)
        val sdkType = "Android"
        val sdkVersionName: String = teemoContext.getSDKVersionName()

        TeemoLog.d("EventDataAssembler",
                "DataAssembler with AppKey[%s] AppSign[%s] Package[%s] Resolution[%s] OSType[%s] SDKType[%s]",
                appKey,
                signatureMd5,
                packageName,
                resolution,
                sdkType,
                sdkType)
    }

    /**
     * Write the data of at most [Byte.MAX_VALUE] events from the cursor to the output stream.
     *
     * @param cursor The select result of data base.
     * @param bos The output stream associated with the current batch.
     * @return Number of events wrote to output.
     */
    fun writeEvents(cursor: Cursor, bos: ByteArrayOutputStream): Short {
        // Resets the per-pass state so that pendingEventIds, firstEventTime and deviceIds describe
        // only the rows this call writes.
        pendingEventIds.clear()
        firstEventTime = 0
        deviceIds.clear()

        // The Byte counter stops the loop at Byte.MAX_VALUE, so one call writes at most 127 events
        // even if the cursor holds more. The bound is checked before each increment, so the
        // counter never overflows.
        var iterCount: Byte = 0
        // One model and one scratch buffer are reused for every row. The buffer is reset per row
        // so each record is encoded on its own.
        val model = EventModel()
        val eventData = ByteArrayOutputStream()
        // moveToNext is evaluated before the count check, so when 127 events are already written
        // the cursor still advances one more row, which is not encoded. buildOnceData closes the
        // cursor right after, so that row is simply left in the store.
        while (cursor.moveToNext() && iterCount < Byte.MAX_VALUE) {
            // Columns are read by fixed index, so the query's column order must match this
            // mapping: 0 row id, 1 event id, 2 type, 3 source, 4 time, 5 duration, 6 params, 7
            // device info, 10 logId, 11 switch states, 12 permissions, 13 bssid, 14 geo info, 17
            // session. Columns 8, 9, 15 and 16 are not read.
            val id = cursor.getLong(0)
            val eventId = cursor.getString(1)
            val eventType = cursor.getInt(2)
            val eventSource = cursor.getInt(3)
            val time = cursor.getLong(4)
            val duration = cursor.getLong(5)
            val params = cursor.getString(6)
            val deviceInfo = cursor.getString(7)
            val logId = cursor.getLong(10)
            val switchStates = cursor.getString(11)
            val permissions = cursor.getString(12)
            val bssid = cursor.getString(13)
            val geoLocationInfo = cursor.getString(14)
            val session = cursor.getString(17)

            // Every row taken from the cursor is queued for deletion, including a row whose
            // encoding throws below, because its partial record is still written to the batch.
            pendingEventIds.add(id.toString())
            if (firstEventTime == 0L) {
                firstEventTime = logId
            }

            if (eventId.length == 9) {
                deviceIds.add(eventId)
            }

            model.let {
                it.rowId = id
                it.eventId = eventId
                it.eventType = eventType
                it.eventSource = eventSource
                it.time = time
                it.duration = duration
                it.params = params
                it.deviceInfo = deviceInfo
                it.session = session
                // logType ends as 2 when the test environment or server debug is active, and 1
                // otherwise. It is written near the end of each record.
                it.logType = if (teemoContext.isTestEnvironment) 2 else 1
                it.logType = if (teemoContext.isTestEnvironment || teemoContext.isServerDebugActive) 2 else 1
                it.logId = logId
                // logOrder takes the table row id, so records keep their insertion order when
                // decoded.
                it.logOrder = id
                it.switchStates = switchStates
                it.permissions = permissions
                it.bssid = bssid
                it.geoLocationInfo = geoLocationInfo
            }

            // The full model, including raw device info and params, is logged only when the log
            // level is below INFO.
            if (TeemoLog.getLevel() < Log.INFO) {
                TeemoLog.d("EventDataAssembler", "Assembler:%s", model)
            }

            eventData.reset()
            // A new encoder is created for every row on top of the freshly reset buffer.
            val encoder = EncoderFactory.get().directBinaryEncoder(eventData, null)
            // The shared context instance is used only for live hardware lookups when
            // fillDeviceInfo is true.
            val sC = TeemoContext.instance()
            // The field order below is the record layout the receiver decodes. Adding, removing or
            // reordering any write, including the placeholder nulls and empty strings, shifts
            // every later field. If a write throws, the error is logged, and the bytes already
            // encoded are still framed and added to the batch.
            try {
                encoder.writeString(model.eventId ?: "")
                encoder.writeInt(model.eventType)
                encoder.writeInt(model.eventSource)
                encoder.writeLong(model.time)

                // A null device-info column is parsed as an empty string, so every lookup below
                // falls back to its default.
                val info = if (model.deviceInfo == null) JsonUtil.with("") else JsonUtil.with(model.deviceInfo)
                val device = info.getString("device_model", "")
                // 是否需要根据手机型号，补偿没有及时同步的手机数据信息
                val fillDeviceInfo: Boolean = (!teemoContext.isBaseMode) && TextUtils.isEmpty(device)

                // How params are encoded depends on eventType.
                DataAssemblerUtils.writeParams(encoder, model.eventType, model.params)
                DataAssemblerUtils.writeNullableString(encoder, model.session)
                DataAssemblerUtils.writeNullableLong(encoder, model.duration)

                // The app key comes from init, so it is the same for every row, unlike the app and
                // SDK versions read from each row's JSON.
                encoder.writeString(appKey)
                val appVer = info.getString("app_version", "")
                encoder.writeString(appVer)

                // The literal "Android" is written here and again after the network fields. Both
                // positions belong to the layout.
                encoder.writeString("Android")

                val sdkVer = info.getString("sdk_version", "")
                encoder.writeString(sdkVer)

                // The control is read once and reused by all five hardware-gated groups in this
                // record, so they agree even if the setting changes mid-row.
                val hardwareAccessoriesOn = teemoContext.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)

                // C_HARDWARE_ACCESSORIES
                if (hardwareAccessoriesOn) {
                    if (fillDeviceInfo) {
                        encoder.writeString(DeviceUtil.HardwareUtil.getDeviceModel(sC))
                    } else {
                        encoder.writeString(device)
                    }
                    encoder.writeString(resolution)
                } else {
                    encoder.writeString("")
                    encoder.writeString("")
                }

                val channel = info.getString("channel", "")
                encoder.writeString(channel)

                // C_NETWORK_TYPE
                if (teemoContext.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)) {
                    val operator = info.getString("carrier", "")
                    encoder.writeString(operator)

                    val network = info.getString("network", "")
                    encoder.writeString(network)
                } else {
                    encoder.writeString("")
                    encoder.writeString("")
                }

                encoder.writeString("Android")

                // C_HARDWARE_ACCESSORIES
                if (hardwareAccessoriesOn) {
                    if (fillDeviceInfo) {
                        encoder.writeString(DeviceUtil.HardwareUtil.getOSVersion(sC))
                        encoder.writeString(AppUtil.getLanguageAndCountryCombine())
                    } else {
                        encoder.writeString(info.getString("os_version", ""))
                        encoder.writeString(info.getString("language", ""))
                    }
                } else {
                    encoder.writeString("")
                    encoder.writeString("")
                }

                // A missing is_root key is written as 2.
                val isRoot = info.getInt("is_root", 2)
                encoder.writeInt(isRoot)

                val uid = info.getString("uid", null)
                DataAssemblerUtils.writeNullableString(encoder, uid)

                // C_TIMEZONE
                if (teemoContext.isPrivacyControlOn(PrivacyControl.C_TIMEZONE)) {
                    val timeZone = info.getString("timezone", null)
                    DataAssemblerUtils.writeNullableString(encoder, timeZone)
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, null)
                }

                // Two nullable doubles are always written as 0.0, whatever the row contains.
                DataAssemblerUtils.writeNullableDouble(encoder, 0.0)
                DataAssemblerUtils.writeNullableDouble(encoder, 0.0)

                // Signature MD5 and package name come from init. Four null strings follow as fixed
                // placeholders.
                DataAssemblerUtils.writeNullableString(encoder, signatureMd5)
                DataAssemblerUtils.writeNullableString(encoder, packageName)
                DataAssemblerUtils.writeNullableString(encoder, null)
                DataAssemblerUtils.writeNullableString(encoder, null)
                DataAssemblerUtils.writeNullableString(encoder, null)
                DataAssemblerUtils.writeNullableString(encoder, null)

                // C_MAC_ADDR
                if (teemoContext.isPrivacyControlOn(PrivacyControl.C_MAC_ADDR)) {
                    val macAddr = info.getString("mac_addr", null)
                    DataAssemblerUtils.writeNullableString(encoder, macAddr)
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, null)
                }

                // C_ANDROID_ID
                if (teemoContext.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
                    var androidId = info.getString("android_id", null)
                    var currentAndroidId = info.getString("current_android_id", null)
                    if (androidId.isNullOrEmpty()) {
                        val ids = EventDeviceInfoHelper.getProcessesAndroidId(teemoContext)
                        androidId = ids[0]
                    }
                    if (currentAndroidId.isNullOrEmpty()) {
                        currentAndroidId = androidId
                    }
                    DataAssemblerUtils.writeNullableString(encoder, androidId)
                    DataAssemblerUtils.writeNullableString(encoder, currentAndroidId)
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, null)
                    DataAssemblerUtils.writeNullableString(encoder, null)
                }


                // C_ADVERTISING_ID
                if (teemoContext.isPrivacyControlOn(PrivacyControl.C_ADVERTISING_ID)) {
                    val adId = info.getString("advertising_id", null)

                    // With no stored advertising_id, the helper's ad id fills both slots. If that
                    // is empty too, updateADID is tried only while the shared adIdRetryCount is
                    // positive. Starting at 2, the post-decrement allows two attempts for the
                    // whole process: 2>0, then 1>0, then 0>0 fails.
                    if (TextUtils.isEmpty(adId)) {
                        var presentAid = EventDeviceInfoHelper.getAdsAttr()
                        if (TextUtils.isEmpty(presentAid) && adIdRetryCount-- > 0) {
                            val ls = OaIdManager.getInstance().updateADID()
                            presentAid = ls
                        }
                        DataAssemblerUtils.writeNullableString(encoder, presentAid)
                        DataAssemblerUtils.writeNullableString(encoder, presentAid)
                    } else {
                        DataAssemblerUtils.writeNullableString(encoder, adId)
                        val currentAdId = info.getString("current_advertising_id", null)
                        DataAssemblerUtils.writeNullableString(encoder, currentAdId)
                    }
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, null)
                    DataAssemblerUtils.writeNullableString(encoder, null)
                }

                // Two fixed null strings sit between the advertising ids and gid.
                DataAssemblerUtils.writeNullableString(encoder, null)
                DataAssemblerUtils.writeNullableString(encoder, null)

                //C_GID
                if (teemoContext.isPrivacyControlOn(PrivacyControl.C_GID)) {
                    var gid = info.getString("gid", null)
                    if (gid.isNullOrEmpty()) {
                        val gidModel = teemoContext.gidProvider?.get(teemoContext, teemoContext.gidChangedCallback, false)
                        gid = gidModel?.id
                        info.put("gid_status", (gidModel?.status ?: 0).toString())
                    }
                    DataAssemblerUtils.writeNullableString(encoder, gid)
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, null)
                }

                // C_GID_STATUS
                if (teemoContext.isPrivacyControlOn(PrivacyControl.C_GID)) {
                    val gidStatus = info.getString("gid_status", null)
                    DataAssemblerUtils.writeNullableString(encoder, gidStatus)
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, null)
                }

                DataAssemblerUtils.writeNullableString(encoder, null)

                // ab_codes is a string from the JSON that is encoded as a nullable int array.
                val abCodes = info.getString("ab_codes", null)
                DataAssemblerUtils.writeNullableArrayInt(encoder, abCodes)

                // C_HARDWARE_ACCESSORIES
                if (hardwareAccessoriesOn) {
                    val cpuInfo = info.getString("cpu_info", null)
                    DataAssemblerUtils.writeNullableStringMap(encoder, cpuInfo)
                } else {
                    DataAssemblerUtils.writeNullableStringMap(encoder, null)
                }

                val ramInfo = info.getString("ram_info", null)
                DataAssemblerUtils.writeNullableStringMap(encoder, ramInfo)

                val romInfo = info.getString("rom_info", null)
                DataAssemblerUtils.writeNullableStringMap(encoder, romInfo)

                // C_HARDWARE_ACCESSORIES
                if (hardwareAccessoriesOn) {

                    val sdCardInfo = info.getString("sd_card_info", null)
                    DataAssemblerUtils.writeNullableStringMap(encoder, sdCardInfo)

                    val batInfo = info.getString("battery_info", null)
                    DataAssemblerUtils.writeNullableStringMap(encoder, batInfo)

                    val camInfo = info.getString("camera_info", null)
                    DataAssemblerUtils.writeNullableStringMap(encoder, camInfo)

                    // Brand follows the same rule as the model: it is taken from the device when
                    // fillDeviceInfo is true, and from the row's JSON otherwise.
                    if (fillDeviceInfo) {
                        encoder.writeString(DeviceUtil.HardwareUtil.getDeviceBrand(sC))
                    } else {
                        val brand = info.getString("brand", "")
                        encoder.writeString(brand)
                    }
                } else {
                    DataAssemblerUtils.writeNullableStringMap(encoder, null)
                    DataAssemblerUtils.writeNullableStringMap(encoder, null)
                    DataAssemblerUtils.writeNullableStringMap(encoder, null)
                    encoder.writeString("")
                }

                // ab_info
                val abInfo = info.getString("ab_info", null)
                DataAssemblerUtils.writeNullableAbInfo(encoder, abInfo)

                // logType set from the environment flags for this row.
                encoder.writeInt(model.logType)

                val appGlobalParams = info.getString("app_global_params", null)
                DataAssemblerUtils.writeNullableStringMap(encoder, appGlobalParams)

                // Switch states and permissions come from the row's own columns, not from the
                // device-info JSON.
                DataAssemblerUtils.writeNullableStringMap(encoder, model.switchStates)
                DataAssemblerUtils.writeNullableStringMap(encoder, model.permissions)

                DataAssemblerUtils.writeNullableString(encoder, null)

                // logId and logOrder are written as decimal strings. logOrder equals the table row
                // id.
                DataAssemblerUtils.writeNullableString(encoder, model.logId.toString())
                DataAssemblerUtils.writeNullableString(encoder, model.logOrder.toString())

                // A fixed null map placeholder.
                DataAssemblerUtils.writeNullableStringMap(encoder, null)

                // g_uuid
                val uuid = info.getString("g_uuid", null)
                DataAssemblerUtils.writeNullableString(encoder, uuid)

                // C_MSA_IDS
                if (teemoContext.isPrivacyControlOn(PrivacyControl.C_MSA_IDS)) {
                    // A missing oaid falls back first to the persisted DEVICE_ID_OAID value, then
                    // to a synchronous OaIdManager init. The init is limited by the shared
                    // oaidRetryCount in the same two-attempt way as the advertising id. vaid and
                    // aaid come only from the row.
                    var oaid = info.getString("oaid", null)
                    if (TextUtils.isEmpty(oaid)) {
                        oaid = EventDeviceInfoHelper.getStoreValue(teemoContext, Persistence.DEVICE_ID_OAID, null)
                        if (TextUtils.isEmpty(oaid) && oaidRetryCount-- > 0) {
                            oaid = OaIdManager.getInstance().initAndGetOaidSync()
                        }
                    }
                    DataAssemblerUtils.writeNullableString(encoder, oaid)
                    val vaid = info.getString("vaid", null)
                    DataAssemblerUtils.writeNullableString(encoder, vaid)
                    val aaid = info.getString("aaid", null)
                    DataAssemblerUtils.writeNullableString(encoder, aaid)
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, null)
                    DataAssemblerUtils.writeNullableString(encoder, null)
                    DataAssemblerUtils.writeNullableString(encoder, null)
                }

                // "package_info"
                val packageInfo = info.getString("package_info", null)
                DataAssemblerUtils.writeNullableStringMap(encoder, packageInfo)

                // trace_info
                val traceInfo = info.getString("trace_info", null)
                // trace_info is encoded as an array of string maps, unlike the single maps around
                // it.
                DataAssemblerUtils.writeNullableJsonStingMapArray(encoder, traceInfo)

                // id_params
                val reserved7 = info.getString("id_params", null)
                DataAssemblerUtils.writeNullableStringMap(encoder, reserved7)

                // C_HARDWARE_ACCESSORIES, osInfo
                if (hardwareAccessoriesOn) {
                    if (fillDeviceInfo) {
                        DataAssemblerUtils.writeNullableStringMap(encoder, EventDeviceInfoHelper.getOsInfoCached(teemoContext))
                    } else {
                        val s = info.getString("os_info", null)
                        DataAssemblerUtils.writeNullableStringMap(encoder, s)
                    }
                } else {
                    DataAssemblerUtils.writeNullableStringMap(encoder, null)
                }

                // country_code
                val countryCode = info.getString("country_code", null)
                // The live country code is used only when fillDeviceInfo is true and the stored
                // value is null or empty. Otherwise the stored value is written, even if it is
                // null.
                if (fillDeviceInfo && (countryCode.isNullOrEmpty())) {
                    DataAssemblerUtils.writeNullableString(encoder, DeviceUtil.IdentifyUtil.getCountryCode(teemoContext.context, teemoContext))
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, countryCode)
                }


                // is_background
                val reserved10: Int = info.getInt("is_background", -1)
                // A missing is_background key defaults to -1, so branch index 0 is written with no
                // value. A stored 1 writes index 1 and then 1.
                if (reserved10 < 0) {
                    encoder.writeIndex(0)
                } else {
                    encoder.writeIndex(1)
                    encoder.writeInt(reserved10)
                }
                // variant_id
                val variantId = info.getString("variant_id", null)
                DataAssemblerUtils.writeNullableString(encoder, variantId)

                // system_version
                val systemVersion = info.getString("system_version", null)
                DataAssemblerUtils.writeNullableString(encoder, systemVersion)

                // env_digits
                val envDigits = info.getInt("env_digits", 0)
                // Unlike is_background, a missing env_digits defaults to 0, which is not negative,
                // so index 1 and the int 0 are written. Only a stored negative value yields index
                // 0.
                if (envDigits < 0) {
                    encoder.writeIndex(0)
                } else {
                    encoder.writeIndex(1)
                    encoder.writeInt(envDigits)
                }

                // GPU and CPU levels are read from the current device for every row, not from the
                // stored JSON.
                val gpuLevel = DeviceLevelCollector.getGPULevel(teemoContext.context)
                DataAssemblerUtils.writeNullableString(encoder, gpuLevel)

                val cpuLevel = DeviceLevelCollector.getCPULevel(teemoContext.context)
                DataAssemblerUtils.writeNullableString(encoder, cpuLevel)
                //system country
                val scc = info.getString("s_cc", null)
                // System and pay country codes follow the country_code rule: they are filled live
                // only when fillDeviceInfo is true and the stored value is empty.
                if (fillDeviceInfo && (scc.isNullOrEmpty())) {
                    DataAssemblerUtils.writeNullableString(encoder, AppUtil.getSystemCountryCode(teemoContext))
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, scc)
                }

                //pay country
                val pcc = info.getString("p_cc", null)
                if (fillDeviceInfo && (pcc.isNullOrEmpty())) {
                    DataAssemblerUtils.writeNullableString(encoder, PayCountryUtil.getCountryCode(teemoContext))
                } else {
                    DataAssemblerUtils.writeNullableString(encoder, pcc)
                }
                // Flushing before the size is read ensures every encoded byte is counted.
                encoder.flush()
            } catch (e: Exception) {
                TeemoLog.e("EventDataAssembler", "", e)
            }

            val encoded = eventData.size()

            // Each record is framed as a 4-byte big-endian length followed by its bytes. A 90-byte
            // record becomes a 94-byte frame starting 00 00 00 5A.
            val bytes = ByteArray(encoded + Int.SIZE_BYTES)
            ByteBuffer.wrap(bytes).let {
                it.putInt(encoded)
                it.put(eventData.toByteArray())
            }

            try {
                // A failed write is only logged, and the row is still counted and still queued for
                // deletion.
                bos.write(bytes)
            } catch (ignored: Exception) {
                TeemoLog.e("EventDataAssembler", "", ignored)
            }

            iterCount++
        }

        // Only the scratch buffer is closed here. bos belongs to the caller.
        IoUtil.close(eventData)

        // The count includes every row taken from the cursor, even rows whose encoding failed
        // partway.
        return iterCount.toShort()
    }

    /**
     * Build the batch data.
     * Read the pending events from data base, maximum number is 127.
     *
     * @return The event count as a short, followed by each event as its encoded size (int)
     * and its encoded bytes; null if there is nothing to upload or building failed.
     */
    fun buildOnceData(): ByteArray? {
        // Delete pending events(last time).
        deletePendingEvents()

        // Counting happens after the previous batch's rows are deleted. With MAX_BUILD_COUNT 31,
        // the 32nd call still deletes those rows, then returns null without querying.
        buildCount++
        if (buildCount > MAX_BUILD_COUNT) {
            TeemoLog.w("EventDataAssembler", "BuildOnceData count is maximum number of MAX_BUILD_COUNT.")
            return null
        }

        // Reset event id list.
        pendingEventIds = LinkedList()

        // Gets rows of database from the highest priority or the earliest insertion.
        val c = EventStoreManager.query(
                teemoContext.context, null, null, null,
                "event_priority DESC,_id ASC"
        )
                ?: return null

        // bos collects the framed records. The 2-byte count prefix is added only once the count is
        // known.
        val bos = ByteArrayOutputStream()
        try {
            // writeEvents fills pendingEventIds, so these rows are deleted by the next
            // buildOnceData, even if building this batch fails below.
            val eventCount = writeEvents(c, bos)
            TeemoLog.i("EventDataAssembler", "Build upload size:$eventCount")
            // With no rows, no batch is produced, and pendingEventIds stays empty.
            if (eventCount.toInt() == 0) {
                return null
            }

            // Layout: a 2-byte count followed by the frames. Two records of 90 and 40 bytes give 2
            // + 94 + 44 = 140 bytes, starting 00 02.
            val batchData = ByteArray(Short.SIZE_BYTES + bos.size())
            ByteBuffer.wrap(batchData).let {
                it.putShort(eventCount)
                it.put(bos.toByteArray())
            }

            return batchData
        } catch (e: Exception) {
            // Any exception after the cursor is obtained is logged, and the call falls through to
            // return null.
            TeemoLog.e("EventDataAssembler", "Failed buildOnceData:" + e.message)
        } finally {
            // The finally block closes the cursor and bos on every path, including the early null
            // return for an empty batch.
            c.close()
            IoUtil.close(bos)
        }
        return null
    }

    /**
     * Delete the pending events by their IDs.
     */
    fun deletePendingEvents() {
        // Ids are joined with commas, so ids 4, 7 and 9 produce _id IN (4,7,9). An empty list does
        // nothing, so no empty IN () clause is sent.
        val builder = StringBuilder()
        if (!pendingEventIds.isEmpty()) {
            for (id in pendingEventIds) {
                builder.append(id).append(",")
            }
            // Drops the trailing comma left by the loop.
            val clause = StringBuilder(builder.substring(0, builder.length - 1))
            EventStoreManager.delete(teemoContext.context, "_id IN ($clause)", null)
            // Clearing prevents a second call from deleting the same ids again.
            pendingEventIds.clear()
        }
    }

    /**
     * The event model used to build the batch.
     */
    inner class EventModel {
        /**
         * One instance is reused for every row of a writeEvents pass, and each field is
         * overwritten before encoding. rowId is the table _id.
         */
        var rowId: Long = 0
        var eventId: String? = null
        var eventType: Int = 0
        var eventSource: Int = 0
        var time: Long = 0
        var duration: Long = 0
        var params: String? = null
        var deviceInfo: String? = null
        var session: String? = null
        var logType: Int = 0
        var switchStates: String? = null
        var permissions: String? = null
        var bssid: String? = null
        var geoLocationInfo: String? = null
        var logId: Long = 0
        var logOrder: Long = 0

        /**
         * Used only for the debug log in writeEvents, and it includes raw device info and params.
         */
        override fun toString(): String {
            return "Model{" +
                    "mId=" + rowId +
                    ", mEventId='" + eventId + '\''.toString() +
                    ", mEventType=" + eventType +
                    ", mEventSource=" + eventSource +
                    ", mTime=" + time +
                    ", mDuration=" + duration +
                    ", mParams='" + params + '\''.toString() +
                    ", mDeviceInfo='" + deviceInfo + '\''.toString() +
                    ", mSession='" + session + '\''.toString() +
                    ", mLogType=" + logType +
                    ", mSwitchStates='" + switchStates + '\''.toString() +
                    ", mPermissions='" + permissions + '\''.toString() +
                    ", mBssid='" + bssid + '\''.toString() +
                    ", mGeoLocationInfo='" + geoLocationInfo + '\''.toString() +
                    ", mLogId=" + logId +
                    ", mLogOrder=" + logOrder +
                    '}'.toString()
        }
    }

    /**
     * The retry counters here are process-wide and shared by every assembler instance. Once a
     * counter reaches zero, its live lookup is not tried again.
     */
    companion object {

        /**
         * Caps buildOnceData calls per instance. Call number 32 and every later call return null.
         */
        private val MAX_BUILD_COUNT = 31
        /**
         * adId get up to try times
         */
        @JvmField
        var adIdRetryCount = 2
        /**
         * oaid get up to try times
         */
        @JvmField
        var oaidRetryCount = 2

    }
}
