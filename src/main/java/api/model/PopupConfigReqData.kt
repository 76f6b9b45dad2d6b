package api.model

import com.google.gson.annotations.SerializedName

/**
 * Builds a request body that Gson serializes with app_id, entrance_biz_code, trace_id, a fixed
 * popup_key and the mutable business_flag and product_id, and compares instances by the four fixed
 * values only.
 */
class PopupConfigReqData(
    @SerializedName("app_id")
    val appId: String,
    //业务标识
    @SerializedName("entrance_biz_code")
    val entranceBizCode: String,
    traceId: String,
) {
    /**
     * This is always retain, because no constructor parameter sets it.
     */
    @SerializedName("popup_key")
    val popupKey: String = "retain"

    @SerializedName("trace_id")
    val traceId: String = traceId

    @SerializedName("business_flag")
    var businessFlag: String? = ""

    @SerializedName("product_id")
    var productId = ""

    /**
     * businessFlag and productId are left out of equality, hashing and toString, so two requests
     * that differ only in them compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PopupConfigReqData) return false

        if (appId != other.appId) return false
        if (entranceBizCode != other.entranceBizCode) return false
        if (popupKey != other.popupKey) return false
        if (traceId != other.traceId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + entranceBizCode.hashCode()
        result = 31 * result + popupKey.hashCode()
        result = 31 * result + traceId.hashCode()
        return result
    }

    override fun toString(): String {
        return "PopupConfigReqData(app_id=$appId, entrance_biz_code=$entranceBizCode, popup_key=$popupKey, trace_id=$traceId)"
    }

}
