/*
 * Builds a gid model in one of two ways: by decoding a Base64 JSON string, or by gathering
 * identifiers from a BaseTConfig and its storage manager. Both constructors assign every val field
 * on every path, and set device identifiers to null when they must be withheld. The parsed
 * d_i_time value is held in a companion-level volatile cache. The second constructor reuses it
 * once a parse has succeeded.
 */
package com.bradalin.dart

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.library.analytics.gid.core.GidHelper
import com.bradalin.jni.Tu
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class GidInfoInternal : Gid.GidModel {
    override var id: String = ""
    override var status: Int = 0
    var updateAt: Long = 0
    /**
     * Stays 1 for the config constructor. The decoding constructor overwrites it with Ver, or with
     * 0 when Ver is absent.
     */
    var version = 1
    var guuId: String? = null
    val deviceModel: String?
    val imei: String?
    val iccId: String?
    val mac: String?
    val androidId: String?
    val adsId: String?
    val oaid: String?
    val vaid: String?
    val aaid: String?
    val dITime: String?

    constructor(gid: String?, removedId: Boolean, removedAds: Boolean) {
        // A null or empty gid leaves id empty, status 0 and version 1, with every other field
        // null.
        if (TextUtils.isEmpty(gid)) {
            imei = null
            iccId = null
            mac = null
            androidId = null
            adsId = null
            guuId = null
            deviceModel = null
            oaid = null
            vaid = null
            aaid = null
            dITime = null
        } else {
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, and that
            // exception reaches the caller.
            val bytes = Base64.decode(gid, Base64.DEFAULT)
            val mJson = JsonUtil.with(String(bytes))
            id = mJson.getString("Id", "")
            status = mJson.getInt("Status", 0)
            updateAt = mJson.getLong("UpdateAt", 0L)
            version = mJson.getInt("Ver", 0)
            guuId = mJson.getString("GuuId", null)
            deviceModel = mJson.getString("DeviceModel", null)
            dITime = mJson.getString("d_i_time", null)
            // The eight device and ad identifiers are read only when both removedId and removedAds
            // are false; either flag alone nulls all of them. Id, status, UpdateAt, Ver, GuuId,
            // DeviceModel and d_i_time are read in every case.
            if (!removedId && !removedAds) {
                imei = mJson.getString("Imei", null)
                iccId = mJson.getString("IccId", null)
                mac = mJson.getString("Mac", null)
                androidId = mJson.getString("AndroidId", null)
                adsId = mJson.getString("AdsId", null)
                oaid = mJson.getString("OAID", null)
                vaid = mJson.getString("VAID", null)
                aaid = mJson.getString("AAID", null)
            } else {
                imei = null
                iccId = null
                mac = null
                androidId = null
                adsId = null
                oaid = null
                vaid = null
                aaid = null
            }
        }
    }

    override fun toString(): String {
        return "GidInfo{" +
                "mId='" + id + '\'' +
                ", mStatus=" + status +
                ", mUpdateAt=" + updateAt +
                ", mVersion=" + version +
                ", mImei='" + imei + '\'' +
                ", mIccId='" + iccId + '\'' +
                ", mMac='" + mac + '\'' +
                ", mAndroidId='" + androidId + '\'' +
                ", mDeviceModel='" + deviceModel + '\'' +
                ", mAdsId='" + adsId + '\'' +
                ", mGuuId='" + guuId + '\'' +
                ", mOaid='" + oaid + '\'' +
                ", mVaid='" + vaid + '\'' +
                ", mAaid='" + aaid + '\'' +
                ", mDITime=" + dITime + '}'
    }

    /**
     * A null config leaves id empty, status 0, version 1 and every nullable field null.
     */
    constructor(config: BaseTConfig?) {
        if (config == null) {
            guuId = null
            deviceModel = null
            imei = null
            iccId = null
            mac = null
            androidId = null
            adsId = null
            oaid = null
            vaid = null
            aaid = null
            dITime = null
        } else {
            val memory = config.storageManager
            // A cached value is reused when present. Otherwise the returned text is parsed in the
            // default time zone and stored as decimal epoch milliseconds. Any parse failure is
            // swallowed, which leaves the cache empty so the next instance tries again.
            dITime = if (cachedTimestamp.isNotEmpty()) cachedTimestamp else {
                runCatching {
                    // The argument is 1 above API 29 and 0 otherwise. A null result becomes an
                    // empty string, which fails to parse.
                    val dd = Tu().sdmt(if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) 1 else 0)?.trim() ?: ""
                    val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply {
                        timeZone = TimeZone.getDefault()
                    }
                    val d = sdf.parse(dd)
                    cachedTimestamp = (d?.time ?: 0L).toString()
                }
                cachedTimestamp
            }
            // Under GDPR only the stored UUID and the device model are kept, and every other
            // identifier is null.
            if (config.isInGDPR()) {
                guuId = memory[Persistence.D_G_UUID]
                deviceModel = DeviceUtil.HardwareUtil.getDeviceModel(config)
                imei = null
                iccId = null
                mac = null
                androidId = null
                adsId = null
                oaid = null
                vaid = null
                aaid = null
            } else {
                // The class lock makes the check-then-set of GidHelper.gid atomic between
                // concurrent constructions. A second instance then reuses the ads id that the
                // first one stored.
                synchronized(GidInfoInternal::class.java) {
                    // These three are set to empty strings instead of being read from the device.
                    imei = ""
                    iccId = ""
                    mac = ""
                    androidId = DeviceUtil.IdentifyUtil.getAndroidId(
                        config.context, "", config
                    )
                    val helper = GidHelper
                    var aId = helper.gid
                    if (TextUtils.isEmpty(aId)) {
                        aId = OaIdManagerUtils.updateADID(config)
                        helper.gid = aId
                    }
                    adsId = aId
                    deviceModel = DeviceUtil.HardwareUtil.getDeviceModel(config)
                    guuId = memory[Persistence.D_G_UUID]
                    // OAID is read from storage and falls back to the synchronous lookup only when
                    // the stored value is empty. VAID and AAID are taken from storage as they are.
                    var tempOAid = memory[Persistence.DEVICE_ID_OAID]
                    if (TextUtils.isEmpty(tempOAid)) {
                        tempOAid = OaIdManagerUtils.initAndGetOaidSync(config)
                    }
                    oaid = tempOAid
                    vaid = memory[Persistence.DEVICE_ID_VAID]
                    aaid = memory[Persistence.DEVICE_ID_AAID]
                }
            }
        }
    }

    companion object {
        /**
         * Volatile makes a written value visible to other threads, but two threads may still both
         * parse before either one writes.
         */
        @Volatile
        private var cachedTimestamp: String = ""
    }
}
