package api.model

import com.google.gson.annotations.SerializedName

/**
 * 调度请求数据类
 */
data class CommandRequestData(
    @SerializedName("url") val url: String,
    @SerializedName("method") val method: String,
    @SerializedName("header") val header: Map<String, String>,
    @SerializedName("timeout") val timeout: Long,
    @SerializedName("data") val data: HashMap<String, String>,
    @SerializedName("uid") val uid: String
)
