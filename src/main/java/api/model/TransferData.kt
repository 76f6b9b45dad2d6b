/*
 * Gson model with four required strings: base, business and big data payloads plus a trace id.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class TransferData(
    @SerializedName("base_data")
    var base_data: String,
    @SerializedName("business_data")
    var business_data: String,
    @SerializedName("big_data")
    var big_data: String,
    @SerializedName("trace_id")
    var trace_id: String
)
