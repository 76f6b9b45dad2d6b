/*
 * Builds the request body for fetching entrance products by function code, with the JSON key of
 * each field set by Gson's SerializedName. The four constructor values and the mutable memberGroup
 * take part in equals, hashCode and toString. customData and the two flag fields do not.
 */
package api.model

import com.google.gson.annotations.SerializedName

class EntranceProductByFunctionReqData(
    @SerializedName("functionCode") val functionCode: String?,
    @SerializedName("app_id") val appId: Long,
    @SerializedName("count") val count: String,
    @SerializedName("traceId") val traceId: String?
) {

    /**
     * This is a var that takes part in equals and hashCode, so changing it while the object sits
     * in a hash-based collection changes its hash.
     */
    @SerializedName("member_group")
    var memberGroup: String? = ""

    @SerializedName(value = "countdown_flag")
    val countdownFlag: Int = 1

    @SerializedName(value = "user_layer_flag")
    val userLayerFlag: Int = 1

    @SerializedName(value = "custom_data")
    var customData: String? = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntranceProductByFunctionReqData) return false
        if (appId != other.appId) return false
        if (functionCode != other.functionCode) return false
        if (count != other.count) return false
        if (traceId != other.traceId) return false
        return memberGroup == other.memberGroup
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        // functionCode, traceId and memberGroup are nullable. Kotlin's hashCode on a null
        // reference gives 0, so a null field adds nothing after the multiplication.
        result = 31 * result + functionCode.hashCode()
        result = 31 * result + count.hashCode()
        result = 31 * result + traceId.hashCode()
        result = 31 * result + memberGroup.hashCode()
        return result
    }

    override fun toString(): String {
        return "EntranceProductByFunctionReqData(app_id=${appId}, functionCode=${functionCode}, count=${count}, traceId=${traceId}, member_group=$memberGroup)"
    }


}
