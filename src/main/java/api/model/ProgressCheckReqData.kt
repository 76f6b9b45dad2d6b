package api.model

import com.google.gson.annotations.SerializedName

/**
 * 进度查询请求数据类
 */
data class ProgressCheckReqData(
    @SerializedName("transaction_type") val transaction_type: Int?,
    @SerializedName("transaction_id") val transaction_id: String?,
    @SerializedName("trace_id") val trace_id: String
)
