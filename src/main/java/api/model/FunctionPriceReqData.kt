/*
 * Gson request body for a function price query. Constructor fields name the account, function and
 * count; the optional body fields add context.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class FunctionPriceReqData(
    @SerializedName("account_id")
    var account_id: String? = null,
    @SerializedName("account_type")
    var account_type: Int = 0,
    @SerializedName("function_code")
    var function_code: String? = null,
    @SerializedName("count")
    var count: Int = 0
) {
    /**
     * These fields sit in the body, so equals, hashCode, toString and copy ignore them, but Gson
     * still serializes them.
     */
    @SerializedName("product_lang")
    var product_lang: String? = null

    @SerializedName("biz_scene")
    var biz_scene: String? = null

    @SerializedName("timezone")
    var timezone: String? = null

    @SerializedName("custom_data")
    var custom_data: String? = null

    @SerializedName("trace_id")
    var trace_id: String? = null
}
