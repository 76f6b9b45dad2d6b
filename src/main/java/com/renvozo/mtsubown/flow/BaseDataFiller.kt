/*
 * Builds the base_data JSON for a PayRequest (sandbox field, device type, OS and, outside overseas
 * mode, country info), merges it into the product's transfer data and posts that data with
 * TransferDataRequest. When transfer data already exists, its big_data JSON is unpacked:
 * openParams is flattened into base_data as open_params, businessData moves into business_data,
 * and both keys are dropped from big_data before it is written back. Once a non-empty SIM country
 * code is cached in RuntimeFlags, later calls reuse it instead of asking telephony again.
 * ResponseCallback stores the returned transfer id and calls proceed() on success and on failure
 * alike.
 */
package com.renvozo.mtsubown.flow

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.core.api.SubRequest
import com.renvozo.library.talnenix.core.api.TransferDataRequest
import com.renvozo.library.talnenix.core.gson.GsonUtils
import subscription.config.TalneNixConfig
import app.view.values.RequestHandler
import app.logging.MtssLog
import api.model.ErrorData
import api.model.TransferData
import api.model.TransferIdData
import org.json.JSONObject
import subscription.util.RuntimeFlags
import java.util.Locale
import java.util.UUID

/**
 * 填充基础参数
 */
class BaseDataFiller : RequestHandler<PayRequest> {

    /**
     * Runs as one step of the PayRequest chain; it never calls proceed() itself, so the chain
     * resumes only from ResponseCallback after the post completes.
     */
    override fun handle(flowState: PayRequest) {
        val createReqData = flowState.product
        val baseDataJson = JSONObject()

        // 沙盒标识符
        baseDataJson.put("is_sandbox", SubRequest.requestCount.toString())
        // 设备类型
        baseDataJson.put("device_type", 1)
        baseDataJson.put(
            "oper_system",
            RuntimeFlags.getOperSystem(TalneNixConfig.context)
        )
        // Both stay empty unless existing transfer data carries a non-empty big_data; businessData
        // then replaces business_data, so a big_data without a businessData key clears
        // business_data to an empty string.
        var bigDataMap: MutableMap<String, Any>? = null
        var businessData = ""
        // country_info is attached only when the config is not overseas, and register_country_code
        // is always CN there.
        if (!TalneNixConfig.overseas) {
            val countryInfoJson = JSONObject()
            countryInfoJson.put(
                "register_country_code",
                "CN"
            )

            // 手机sim国家码
            var simCountryCode = ""
            val context = TalneNixConfig.context
            // A cached code skips the lookup; an empty cache falls through and is refilled below,
            // so an empty result is looked up again on the next call.
            if (!TextUtils.isEmpty(RuntimeFlags.simCountryCode)) {
                simCountryCode = RuntimeFlags.simCountryCode
            } else {
                // A null context or a missing telephony service leaves the code empty.
                val telephonyManager =
                    context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telephonyManager == null) {
                    simCountryCode = ""
                } else {
                    var countryCode = telephonyManager.simCountryIso
                    // The SIM's ISO code is used when it is exactly two characters, upper-cased,
                    // e.g. us becomes US.
                    if (countryCode != null && countryCode.length == 2) {
                        simCountryCode = countryCode.uppercase(Locale.getDefault())
                    } else {
                        // Without a usable SIM code, CDMA phones read the system property
                        // ro.cdma.home.operator.numeric through reflection on
                        // android.os.SystemProperties; other phone types fall back to
                        // networkCountryIso.
                        if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                            try {
                                val SystemProperties = Class.forName("android.os.SystemProperties")
                                val method = SystemProperties.getMethod("get", String::class.java)
                                val params = arrayOfNulls<Any?>(1)
                                params[0] = "ro.cdma.home.operator.numeric"
                                val code = method.invoke(SystemProperties, *params) as String
                                // The first three digits select a country from this table, e.g. a
                                // value starting with 460 gives CN and 310 gives US; prefixes not
                                // listed give an empty code.
                                when (code.substring(0, 3).toInt()) {
                                    204 -> countryCode = "NL"
                                    232 -> countryCode = "AT"
                                    247 -> countryCode = "LV"
                                    255 -> countryCode = "UA"
                                    262 -> countryCode = "DE"
                                    283 -> countryCode = "AM"
                                    330 -> countryCode = "PR"
                                    310, 311, 312, 316 -> countryCode = "US"
                                    414 -> countryCode = "MM"
                                    434 -> countryCode = "UZ"
                                    450 -> countryCode = "KR"
                                    455 -> countryCode = "MO"
                                    460 -> countryCode = "CN"
                                    634 -> countryCode = "SD"
                                    619 -> countryCode = "SL"
                                    else -> countryCode = ""
                                }
                            } catch (e: Throwable) {
                                MtssLog.info("SystemUtils", "" + e)
                                countryCode = ""
                            }
                        } else {
                            countryCode = telephonyManager.networkCountryIso
                        }
                        // A two-character result is upper-cased before it is used.
                        if (countryCode != null && countryCode.length == 2) {
                            simCountryCode = countryCode.uppercase(Locale.getDefault())
                        } else if (countryCode.length == 2) {
                            simCountryCode = countryCode.lowercase(Locale.getDefault())
                        } else {
                            simCountryCode = ""
                        }
                    }
                }
                // The result is cached even when empty; the isEmpty check above makes an empty
                // cache count as not yet known.
                RuntimeFlags.simCountryCode = simCountryCode
            }

            countryInfoJson.put("sim_country_code", simCountryCode)

            // 系统国家码
            var systemCountryCode = ""
            // Any failure reading the default locale is ignored and leaves system_country_code
            // empty.
            try {
                systemCountryCode = Locale.getDefault().country
            } catch (e: Throwable) {

            }
            countryInfoJson.put("system_country_code", systemCountryCode)

            baseDataJson.put("country_info", countryInfoJson)
        }

        // First pass: a new TransferData holds only base_data, empty second and third fields and a
        // random UUID string.
        if (createReqData.transferData == null) {
            createReqData.transferData = TransferData(
                baseDataJson.toString(),
                "",
                "",
                UUID.randomUUID().toString()
            )
        } else {
            val transferDataRequest = createReqData.transferData
            if (transferDataRequest != null) {
                MtssLog.info(
                    "TransferDataHandler",
                    "transferData," + "transferData[,base_data:" + transferDataRequest.base_data + ",business_data:" + transferDataRequest.business_data + ",big_data:" + transferDataRequest.big_data + "]"
                )
            }

            val bigData = createReqData.transferData?.big_data
            // Only a non-empty big_data is rewritten; an empty or null one is left untouched.
            if (bigData != null && bigData.length > 0) {
                bigDataMap = (GsonUtils.fromJsonSafely(HashMap::class.java, bigData) as MutableMap<String, Any>?)
                if (bigDataMap != null) {
                    if (bigDataMap.containsKey("openParams")) {
                        val openParamsValue = bigDataMap["openParams"]
                        if (openParamsValue != null) {
                            // openParams is itself parsed as a JSON map. An entry whose string
                            // form parses as a JSON object or array is expanded into a nested
                            // JSONObject, and any other value is copied as it is, e.g. a value
                            // "{\"c\":\"x\"}" becomes an object holding c, while "1" stays a plain
                            // value.
                            val map = (GsonUtils.fromJsonSafely(HashMap::class.java, openParamsValue.toString()) as MutableMap<String, Any>?)
                            var openParamsJson = JSONObject()
                            val entries = map?.entries
                            if (entries != null) {
                                for (entry in entries) {
                                    val value = entry.value.toString()
                                    var needConvert = false
                                    // Malformed text makes JsonParser throw JsonSyntaxException,
                                    // which only leaves needConvert false.
                                    try {
                                        val jsonParser = JsonParser()
                                        var jsonElement = jsonParser.parse(value)
                                        if (jsonElement.isJsonObject() || jsonElement.isJsonArray()) {
                                            needConvert = true
                                        }
                                    } catch (e: JsonSyntaxException) {
                                    }
                                    if (needConvert) {
                                        // Only the first level of the nested value is copied into
                                        // entityJsonObject; deeper values keep whatever type the
                                        // map parse gave them.
                                        val entities = (GsonUtils.fromJsonSafely(HashMap::class.java, entry.value.toString()) as MutableMap<String, Any>?)
                                        var entityJsonObject = JSONObject()
                                        entities?.let {
                                            for (detailEntry in it.entries) {
                                                entityJsonObject.put(detailEntry.key.toString(), detailEntry.value)
                                            }
                                        }

                                        openParamsJson.put(entry.key.toString(), entityJsonObject)
                                    } else {
                                        openParamsJson.put(entry.key.toString(), entry.value)
                                    }
                                }
                            }

                            baseDataJson.put("open_params", openParamsJson)
                        }
                        // openParams is removed even when its value was null, so it never reaches
                        // the rewritten big_data.
                        bigDataMap.remove("openParams")
                    }

                    // businessData is lifted out as its string form and deleted, so it lives only
                    // in business_data afterwards.
                    if (bigDataMap.containsKey("businessData")) {
                        businessData = bigDataMap["businessData"].toString()
                        bigDataMap.remove("businessData")
                    }
                }
                createReqData.transferData?.big_data = GsonUtils.getGson().toJson(bigDataMap)
            }

            // base_data is rebuilt on every pass, replacing any earlier value.
            createReqData.transferData?.base_data = baseDataJson.toString()
            createReqData.transferData?.business_data = businessData
        }

        // transferData is set on both branches above by this point; the result of the post arrives
        // in ResponseCallback.
        TransferDataRequest(createReqData.transferData!!).subRequestPost(
            ResponseCallback(flowState),
            TransferIdData::class.java, false
        )
    }

    /**
     * Both outcomes resume the chain: on success a null transfer_id is stored as an empty string,
     * and on failure transferId keeps its previous value.
     */
    private class ResponseCallback(private val payRequest: PayRequest) :
        TalneNix.ResultCallback<TransferIdData> {

        override fun isActive(): Boolean {
            // 不作判断
            return false
        }

        override fun onSuccess(requestBody: TransferIdData) {
            payRequest.product.transferId = requestBody.transfer_id.orEmpty()
            payRequest.proceed()
        }

        override fun onFailure(error: ErrorData) {
            payRequest.proceed()
        }

    }
}
