/*
 * Gson request body to redeem a code, carrying the app id, the code and a trace id.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class UseRedeemCodeReqData(
    @SerializedName("app_id")
    var app_id: Long,
    @SerializedName("redeem_code")
    var redeem_code: String,
    @SerializedName("trace_id")
    var trace_id: String
)
