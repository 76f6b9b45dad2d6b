package api.model

import com.google.gson.annotations.SerializedName

/**
 * {
"entrance_biz_code": "123",
"app_id": "55",
"vip_group": "fvp009",
"trace_id": "123",
"appoint_vip_type": 101
}
 */
data class GetMarketingModuleReqData(
    @SerializedName("entrance_biz_code") val entrance_biz_code: String,
    @SerializedName("app_id") val app_id: String,
    @SerializedName("vip_group") val vip_group: String,
    @SerializedName("trace_id") val trace_id: String,
    @SerializedName("appoint_vip_type") val appoint_vip_type: Int,
)
