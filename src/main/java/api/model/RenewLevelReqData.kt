/*
 * Request body with empty-string defaults; the key google_order_Id is sent with that exact casing.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class RenewLevelReqData(
    @SerializedName("app_id")
    val appId: String = "",
    @SerializedName("google_order_Id")
    val googleOrderId: String = "",
    @SerializedName("product_id")
    val productId: String = "",
    @SerializedName("trace_id")
    val traceId: String = ""
)
