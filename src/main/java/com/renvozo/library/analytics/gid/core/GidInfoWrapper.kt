/*
 * Builds the request body for a gid lookup and turns the server's reply into a GidResBean.
 * buildRequestJson pairs the stored identifier set (localInfo) with the current one (curInfo), and
 * adds a device snapshot taken at construction, the stored update count and any still-valid
 * earlier token. parseResult writes the outcome into the same curInfo instance it was given and
 * returns it inside the bean, so callers see that object changed.
 */
package com.renvozo.library.analytics.gid.core

import android.content.Context
import android.text.TextUtils
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.logging.BaseLog
import com.renvozo.library.analytics.base.storage.Persistence
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.bradalin.dart.GidInfoInternal
import com.bradalin.dart.GidResBean
import com.bradalin.dart.GidToken
import org.json.JSONObject

internal class GidInfoWrapper(
    gidConfig: BaseTConfig,
    private val curInfo: GidInfoInternal,
    private val localInfo: GidInfoInternal,
    private val gidToken: GidToken?
) :
    GidRequestCore<GidResBean>(gidConfig) {

    companion object {
        private const val TAG = "GidNetWrapper"
    }

    /**
     * Built once in the constructor, so every buildRequestJson call on this instance sends the
     * same hardware and network values.
     */
    private val deviceInfo: JSONObject = buildDeviceInfo(gidConfig)

    /**
     * Read once at construction, so later changes to the stored count are not seen here; unlike
     * TokenRequestWrapper there is no "0" fallback, so this can be null.
     */
    private val androidUpdateCount: String? =
        gidConfig.getStorageManager().get(Persistence.N_ANDROID_UPDATE_COUNT)

    override fun buildRequestJson(): String {
        val localGid = localInfo.deviceModel
        val curGid = localInfo.deviceModel
        // Stays empty when the stored model differs from the current one, so the server then
        // receives an empty gid.
        var gid = ""
        var goldInfo: JSONObject
        // The stored info is only sent when the device model is unchanged
        if (TextUtils.isEmpty(localGid) || TextUtils.equals(localGid, curInfo.deviceModel)) {
            gid = localInfo.id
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
                .put("model", curGid)
                .put("deviceInitTime", localInfo.dITime)
                .get()
        } else {
            // For example, a stored model "A" and a current model "B" give an empty old_info
            // object while current_info is still filled.
            goldInfo = JSONObject()
        }

        // The current identifiers are sent in both branches above.
        val silverInfo: JSONObject = JsonUtil.with(JSONObject())
            .put("imei", curInfo.imei)
            .put("iccid", curInfo.iccId)
            .put("android_id", curInfo.androidId)
            .put("mac_addr", curInfo.mac)
            .put("advertising_id", curInfo.adsId)
            .put("g_uuid", curInfo.guuId)
            .put("vaid", curInfo.vaid)
            .put("oaid", curInfo.oaid)
            .put("aaid", curInfo.aaid)
            .put("model", curInfo.deviceModel)
            .put("deviceInitTime", curInfo.dITime)
            .get()

        var token = ""
        // An absent or invalid earlier token is sent as an empty string rather than being left
        // out.
        if (gidToken != null && gidToken.isValid) {
            token = gidToken.token
        }
        // The p_ver and old_token keys appear only in this request, not in the token request.
        return JsonUtil.with(JSONObject())
            .put("gid", gid)
            .put("sdk_version", "7.12.4")
            .put("old_info", goldInfo)
            .put("current_info", silverInfo)
            .put("device_info", deviceInfo)
            .put("android_update_count", androidUpdateCount)
            .put("p_ver", 1)
            .put("old_token", token)
            .get()
            .toString()
    }

    /**
     * Returns an empty object when the config or its context is missing, never a partly filled
     * one.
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

    /**
     * Codes 1 and 2 are handled as success; any other code clears the id but still yields a bean.
     */
    override fun parseResult(bodyStr: String?, result: Short): GidResBean? {
        var token: GidToken? = null
        when (result) {
            1.toShort(),
            2.toShort() -> {
                // A success code with no body returns null before curInfo is touched.
                bodyStr
                    ?: return null
                val dataJson = JsonUtil.with(bodyStr)
                val id = dataJson.getString("gid",null)
                // Checked before any write, so a reply without a gid leaves curInfo unchanged.
                if (TextUtils.isEmpty(id)) {
                    BaseLog.e(TAG, "ParseResponseData get gid from json error.")
                    return null
                }
                curInfo.id = id
                curInfo.status = result.toInt()
                curInfo.updateAt = System.currentTimeMillis()
                curInfo.version = 1
                // tokenInfo is read as a string and parsed again; when it is missing, the default
                // "" is parsed instead.
                val tokenJson = JsonUtil.with(dataJson.getString("tokenInfo", ""))
                // Seconds are converted to milliseconds, so 3600 becomes 3600000; a missing value
                // gives 0.
                val expire = tokenJson.getLong("expires", 0L) * 1000L
                val strToken = tokenJson.getString("token", "")
                val t = GidToken(result, expire, strToken)
                // An invalid token is dropped, so the bean then carries a null token while the gid
                // is still set.
                if (t.isValid) {
                    token = t
                }
            }
            else -> {
                // A failed lookup still records its status, time and version in curInfo.
                curInfo.id = ""
                curInfo.status = result.toInt()
                curInfo.updateAt = System.currentTimeMillis()
                curInfo.version = 1
            }
        }
        return GidResBean(curInfo, token)
    }


}
