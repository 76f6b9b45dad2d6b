/*
 * Builds the request body for a token request and turns the reply into a GidToken. The body has
 * the same stored-versus-current identifier pairing as GidInfoWrapper, without deviceInitTime,
 * p_ver or old_token, and either identifier set may be null. parseResult does not return null: a
 * missing or unusable reply is a GidToken with zero expiry and an empty token.
 */
package com.renvozo.library.analytics.gid.core

import android.content.Context
import android.text.TextUtils
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.bradalin.dart.GidInfoInternal
import com.bradalin.dart.GidToken
import org.json.JSONObject

internal class TokenRequestWrapper(
    gidConfig: BaseTConfig,
    private val curInfo: GidInfoInternal?,
    private val localInfo: GidInfoInternal?
) :
    GidRequestCore<GidToken?>(gidConfig) {

    private val deviceInfo: JSONObject = buildDeviceInfo(gidConfig)

    /**
     * Falls back to "0" when no count has been stored.
     */
    private val androidUpdateCount: String? =
        gidConfig.getStorageManager().get(Persistence.N_ANDROID_UPDATE_COUNT) ?: "0"

    override fun buildRequestJson(): String {
        var goldInfo: JSONObject
        var silverInfo: JSONObject
        var gid = ""
        // If either identifier set is missing, both sections are sent empty and gid stays "".
        if (localInfo == null || curInfo == null) {
            goldInfo = JSONObject()
            silverInfo = JSONObject()
        } else {
            val localGid: String? = localInfo.deviceModel
            val curGid: String? = curInfo.deviceModel
            // The stored info is only sent when the device model is unchanged
            if (TextUtils.isEmpty(localGid) || TextUtils.equals(localGid, curInfo.deviceModel)) {
                // A null stored id is sent as "".
                gid = if (localInfo.id != null) localInfo.id else ""
                goldInfo = JsonUtil.with(JSONObject())
                    .put("imei", localInfo.imei)
                    .put("iccid", localInfo.iccId)
                    .put("android_id", localInfo.androidId)
                    .put("mac_addr", localInfo.mac)
                    .put("advertising_id", localInfo.adsId)
                    .put("g_uuid", localInfo.guuId)
                    .put("vaid", localInfo.vaid)
                    .put("oaid", localInfo.oaid)
                    .put("aaid", localInfo.aaid)
                    .put("model", localGid)
                    .get()
            } else {
                // A changed model sends an empty old_info while current_info is still built below.
                goldInfo = JSONObject()
            }

            silverInfo = JsonUtil.with(JSONObject())
                .put("imei", curInfo.imei)
                .put("iccid", curInfo.iccId)
                .put("android_id", curInfo.androidId)
                .put("mac_addr", curInfo.mac)
                .put("advertising_id", curInfo.adsId)
                .put("g_uuid", curInfo.guuId)
                .put("vaid", curInfo.vaid)
                .put("oaid", curInfo.oaid)
                .put("aaid", curInfo.aaid)
                .put("model", curGid)
                .get()
        }


        // Unlike the gid request, there is no earlier token or p_ver here.
        return JsonUtil.with(JSONObject())
            .put("gid", gid)
            .put("sdk_version", "7.12.4")
            .put("old_info", goldInfo)
            .put("current_info", silverInfo)
            .put("device_info", deviceInfo)
            .put("android_update_count", androidUpdateCount)
            .get()
            .toString()
    }

    private val retryCount: Short = 0


    /**
     * Returns an empty object when the config or its context is missing.
     */
    private fun buildDeviceInfo(gidConfig: BaseTConfig?): JSONObject {
        if (gidConfig == null) {
            return JSONObject()
        }
        val context: Context = gidConfig.getContext() ?: return JSONObject()
        return JsonUtil.with(JSONObject())
            .put("device_model", DeviceUtil.HardwareUtil.getDeviceModel(gidConfig))
            .put("brand", DeviceUtil.HardwareUtil.getDeviceBrand(gidConfig))
            .put("os_type", "Android")
            .put("os_version", DeviceUtil.HardwareUtil.getOSVersion(gidConfig))
            .put("carrier", DeviceUtil.NetworkUtil.getCarrier(context, null, gidConfig))
            .put("network", DeviceUtil.NetworkUtil.getNetworkType(context, null, gidConfig))
            .put("cpu_processor", DeviceUtil.CpuUtil.getProcessor(context, gidConfig))
            .put("cpu_abis", DeviceUtil.CpuUtil.getAbis(gidConfig))
            .get()
    }

    override fun parseResult(bodyStr: String?, result: Short): GidToken? {
        return when (result) {
            1.toShort(),
            2.toShort() -> {
                if (bodyStr == null) {
                    // A null body gives a token with code 0, not the code that was received.
                    return GidToken(0,0,"")
                }
                val jsonObject = JsonUtil.with(bodyStr)
                // Here expires and token are read from the top level of the body, not from a
                // nested tokenInfo. The -1 default makes a missing expiry fail the check below.
                val expire = jsonObject.getLong("expires",-1L)
                val token = jsonObject.getString("token","")
                // For example, expires 0 or an empty token both give the zero token.
                if (token.isEmpty() || expire <= 0L) {
                    GidToken(0,0,"")
                } else {
                    // Seconds become milliseconds, so 7200 gives 7200000.
                    GidToken(
                        result,
                        expire * 1000L,
                        token
                    )
                }
            }

            else -> {
                // Other codes keep the received code but carry no token and zero expiry.
                GidToken(result, 0, "")
            }
        }
    }

}
