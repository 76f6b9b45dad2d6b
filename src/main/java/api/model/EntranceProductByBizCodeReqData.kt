/*
 * Builds the request body for fetching entrance products by business code, and Gson's
 * SerializedName maps each property to a snake_case JSON key. The caller passes appId and
 * entranceBizCode to the constructor and may then change the var fields. The val fields keep their
 * fixed starting values. Each new instance gets a fresh random UUID string as its trace_id.
 * Equality, hashing and toString use only appId and entranceBizCode, so changing any var field
 * leaves them as they were.
 */
package api.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

class EntranceProductByBizCodeReqData(
    @SerializedName(value = "app_id") val appId: Long,
    @SerializedName(value = "entrance_biz_code") val entranceBizCode: String
) {
    @SerializedName(value = "business_flag")
    var businessFlag: Int = 0
    @SerializedName(value = "platform")
    val platform: Int = -1
    @SerializedName(value = "vip_group")
    var vipGroup: String = ""
    @SerializedName(value = "countdown_flag")
    val countdownFlag: Int = 1
    @SerializedName(value = "user_layer_flag")
    val userLayerFlag: Int = 1
    @SerializedName(value = "user_layer_code")
    var userLayerCode: String = ""
    @SerializedName(value = "close_user_layer")
    var closeUserLayer = -1
    @SerializedName(value = "trace_id")
    var traceId: String = UUID.randomUUID().toString()
    @SerializedName(value = "default_selected_tab_code")
    var defaultSelectedTabCode: String = ""
    @SerializedName(value = "default_selected_product_id")
    var defaultSelectedProduceId: String = ""
    @SerializedName(value = "vip_group_use_cal")
    var vipGroupUseCal: Int = 0
    @SerializedName(value = "client_supported_pay_channel")
    val clientSupportedPayChannel: String = ""
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntranceProductByBizCodeReqData) return false
        val that = other
        if (appId != that.appId) return false
        return if (entranceBizCode != that.entranceBizCode) false else true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        // This combines the two key fields with the usual multiplier of 31. For appId 1, whose
        // Long hash is 1, and the code "a", whose hash is 97, the result is 31*1+97 = 128.
        result = 31 * result + entranceBizCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "EntranceProductByBizCodeReqData(app_id=" + appId + ", entrance_biz_code=" + entranceBizCode + ')'
    }
}
