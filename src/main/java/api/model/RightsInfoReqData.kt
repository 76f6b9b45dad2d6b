/*
 * Request body where only accountId is non-null; default Gson drops the other keys when they are
 * null.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class RightsInfoReqData(
    @SerializedName("app_id")
    val appId: String?,//项目ID
    @SerializedName("account_type")
    val accountType:String?,//账户渠道
    @SerializedName("account_id")
    val accountId: String,//账户ID
    @SerializedName("commodity_id")
    val commodityId: String?,//商品id
    @SerializedName("trace_id")
    val traceId: String?//traceId
)
