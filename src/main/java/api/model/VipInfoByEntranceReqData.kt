/*
 * Request body that pairs an account with an entrance code and a trace id. Every value, ids
 * included, serializes as a JSON string.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class VipInfoByEntranceReqData(
    @SerializedName("app_id") val app_id: String,
    @SerializedName("account_type") val account_type: String,
    @SerializedName("account_id") val account_id: String,
    @SerializedName("entrance_biz_code") val entrance_biz_code: String,
    @SerializedName("trace_id") val trace_id: String,

    )
